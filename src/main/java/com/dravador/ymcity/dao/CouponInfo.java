/*
 * Holds one coupon as a row of T_Coupon: name, face value, type code, validity period, image URL
 * and whether it can be used now. The generated id has no getter or setter, and ORMLite does not
 * need one because it reads and writes annotated fields directly.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 优惠券
 * 
 * @Title: CouponInfo
 */
@DatabaseTable(tableName = "T_Coupon")
public class CouponInfo implements Serializable {

	/**
	 * Fixed, so serialized coupons keep deserializing after compatible field changes; changing the
	 * value breaks that.
	 */
	private static final long serialVersionUID = 7370644117219944375L;

	// 主键
	@DatabaseField(generatedId = true)
	private int id;

	// 优惠券名称
	@DatabaseField(dataType = DataType.STRING)
	private String couponName;

	// 优惠券面额
	@DatabaseField(dataType = DataType.DOUBLE)
	private double couponNum;

	// 优惠券类型(0:仅限团购使用)
	@DatabaseField(dataType = DataType.INTEGER)
	private int couponType;

	// 开始时间
	@DatabaseField(dataType = DataType.STRING)
	private String startTime;

	// 结束时间
	@DatabaseField(dataType = DataType.STRING)
	private String endTime;

	// 图片URL
	@DatabaseField(dataType = DataType.STRING)
	private String imgUrl;

	// 是否可使用
	@DatabaseField(dataType = DataType.BOOLEAN)
	private boolean toUse;

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public double getCouponNum() {
		return couponNum;
	}

	/**
	 * The face value is a double, so sums of several amounts may carry binary rounding error.
	 * Format the value for display rather than printing the raw double.
	 */
	public void setCouponNum(double couponNum) {
		this.couponNum = couponNum;
	}

	public int getCouponType() {
		return couponType;
	}

	/**
	 * Type 0 marks a group-buy-only coupon; no other values are described in this class.
	 */
	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isToUse() {
		return toUse;
	}

	public void setToUse(boolean toUse) {
		this.toUse = toUse;
	}

}
