/*
 * Describes one group-buy deal, maps it to table T_Groupbuy through OrmLite, and is Serializable
 * for passing between components. Each field declares an explicit DataType: the column types
 * follow the Java types, except that the current price, times and status name are kept as strings.
 * Accessors only copy values in and out, and no field is derived from another.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 团购列表
 * 
 * @Title: GroupBuyInfo
 */
@DatabaseTable(tableName = "T_Groupbuy")
public class GroupBuyInfo implements Serializable {

	/**
	 * Changing this value makes previously serialized deals fail to deserialize.
	 */
	private static final long serialVersionUID = -1877254007939946694L;

	// 描述信息
	@DatabaseField(dataType = DataType.STRING)
	private String description;

	// 主键
	@DatabaseField(generatedId = true)
	private int id;

	// 编号
	@DatabaseField(dataType = DataType.LONG)
	private long grouponId;

	// 标题
	@DatabaseField(dataType = DataType.STRING)
	private String grouponTitle;

	// 副标题
	@DatabaseField(dataType = DataType.STRING)
	private String grouponSubTitle;

	// 图片URL
	@DatabaseField(dataType = DataType.STRING)
	private String mainGrouponImgUrl;

	// 市场价
	@DatabaseField(dataType = DataType.DOUBLE)
	private double marketPrice;

	// 当前价
	@DatabaseField(dataType = DataType.STRING)
	private String nowPrice;

	// 最大购买数
	@DatabaseField(dataType = DataType.INTEGER)
	private int maxNum;

	// 库存总数
	@DatabaseField(dataType = DataType.INTEGER)
	private int stockNum;

	// 显示库存总数
	@DatabaseField(dataType = DataType.INTEGER)
	private int viewStockNum;

	// 限制数量
	@DatabaseField(dataType = DataType.INTEGER)
	private int limitNum;

	// 已售出数量
	@DatabaseField(dataType = DataType.INTEGER)
	private int soldNum;

	// 开始时间
	@DatabaseField(dataType = DataType.STRING)
	private String startTime;

	// 结束时间
	@DatabaseField(dataType = DataType.STRING)
	private String endTime;

	// 状态
	@DatabaseField(dataType = DataType.INTEGER)
	private int status;

	// 状态名称
	@DatabaseField(dataType = DataType.STRING)
	private String statusName;

	// 点击率
	@DatabaseField(dataType = DataType.INTEGER)
	private int hits;

	// 星级
	@DatabaseField(dataType = DataType.INTEGER)
	private int star;

	/**
	 * The accessor pair for the description field is spelled getDescRiption and setDescRiption, so
	 * callers must use those names.
	 */
	public String getDescRiption() {
		return description;
	}

	public void setDescRiption(String descRiption) {
		this.description = descRiption;
	}

	/**
	 * Database-generated row key, separate from grouponId, which carries the deal number as a
	 * long.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getGrouponId() {
		return grouponId;
	}

	public void setGrouponId(long grouponId) {
		this.grouponId = grouponId;
	}

	public String getGrouponTitle() {
		return grouponTitle;
	}

	public void setGrouponTitle(String grouponTitle) {
		this.grouponTitle = grouponTitle;
	}

	public String getGrouponSubTitle() {
		return grouponSubTitle;
	}

	public void setGrouponSubTitle(String grouponSubTitle) {
		this.grouponSubTitle = grouponSubTitle;
	}

	public String getMainGrouponImgUrl() {
		return mainGrouponImgUrl;
	}

	public void setMainGrouponImgUrl(String mainGrouponImgUrl) {
		this.mainGrouponImgUrl = mainGrouponImgUrl;
	}

	/**
	 * marketPrice is a double while nowPrice is a String, so comparing them or computing a
	 * discount needs the current price parsed first, for example "79.9" against 99.0.
	 */
	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public int getStockNum() {
		return stockNum;
	}

	public void setStockNum(int stockNum) {
		this.stockNum = stockNum;
	}

	public int getViewStockNum() {
		return viewStockNum;
	}

	public void setViewStockNum(int viewStockNum) {
		this.viewStockNum = viewStockNum;
	}

	/**
	 * maxNum, stockNum, viewStockNum, limitNum and soldNum are separate stored integers, and
	 * setting one never adjusts another.
	 */
	public int getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(int limitNum) {
		this.limitNum = limitNum;
	}

	public int getSoldNum() {
		return soldNum;
	}

	public void setSoldNum(int soldNum) {
		this.soldNum = soldNum;
	}

	/**
	 * Start and end times are plain strings; nothing here parses them or checks their order.
	 */
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * The int status code and its statusName text are set independently, so nothing here keeps
	 * them matching.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	/**
	 * star and hits are plain integers with no range enforced by these setters.
	 */
	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

}
