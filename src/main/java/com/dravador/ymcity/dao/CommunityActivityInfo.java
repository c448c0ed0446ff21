/*
 * Carries one community activity: the server's activity number, title, place, dates, fees,
 * capacity, status texts, images, HTML body, contact details and whether the current user has
 * signed up. Most fields map to T_COMMUNITYACTIVITY columns under a local generated id.
 * activityImgs, layoutType and groupTime have no @DatabaseField, so they exist only in memory and
 * come back null or 0 from a stored row. layoutType and groupTime let one list hold both header
 * entries and activity entries of this single type.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 社区活动
 * 
 * Parsed by Gson from the activity list and detail responses, and cached as rows for the home page
 * when offline. Fields without @DatabaseField are not stored.
 * 
 * @Title: CommunityActivityInfo
 */
@DatabaseTable(tableName = "T_COMMUNITYACTIVITY")
public class CommunityActivityInfo implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -7510158231283785487L;
	// 主键(本地)
	@DatabaseField(generatedId = true)
	private int id;
	// 活动编号
	@DatabaseField(dataType = DataType.LONG)
	private long activityId;
	// 活动标题
	@DatabaseField(dataType = DataType.STRING)
	private String activityTitle;
	// 活动地点
	@DatabaseField(dataType = DataType.STRING)
	private String activityAddr;
	// 开始时间(年-月-日)
	@DatabaseField(dataType = DataType.STRING)
	private String startTime;
	// 结束时间
	@DatabaseField(dataType = DataType.STRING)
	private String endTime;
	// 报名截止时间
	@DatabaseField(dataType = DataType.STRING)
	private String signupEndTime;
	// 费用说明
	@DatabaseField(dataType = DataType.STRING)
	private String costDesc;
	// 最大人数
	@DatabaseField(dataType = DataType.INTEGER)
	private int maxNum;
	// 已报名人数
	@DatabaseField(dataType = DataType.INTEGER)
	private int signNum;
	// 活动状态名称
	@DatabaseField(dataType = DataType.STRING)
	private String statusName;
	// 报名状态名称(我的活动)
	@DatabaseField(dataType = DataType.STRING)
	private String signStatusName;
	// 主图URL
	@DatabaseField(dataType = DataType.STRING)
	private String mainActivityImgUrl;
	// 活动图片URL(详情),不存入数据库
	private String[] activityImgs;
	// 详情内容(HTML)
	@DatabaseField(dataType = DataType.STRING)
	private String content;
	// 联系人
	@DatabaseField(dataType = DataType.STRING)
	private String contact;
	// 联系电话
	@DatabaseField(dataType = DataType.STRING)
	private String phone;
	// 当前用户是否已报名
	@DatabaseField(dataType = DataType.BOOLEAN)
	private boolean userSignup;
	// 列表行类型(0 月份标题,1 活动内容),仅本地列表使用,不存入数据库
	private int layoutType;
	// 列表分组标题(如 2015年3月),仅本地列表使用,不存入数据库
	private String groupTime;

	/**
	 * This is the local generated row id, separate from activityId. That column is not unique,
	 * so two rows can share one activityId.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * A long, so it travels as the long "activityId" extra that the detail screen reads with
	 * getLongExtra.
	 */
	public long getActivityId() {
		return activityId;
	}

	/**
	 * activityId stays 0 when the response leaves it out, so 0 cannot be told apart from a real
	 * activity numbered 0.
	 */
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getActivityAddr() {
		return activityAddr;
	}

	public void setActivityAddr(String activityAddr) {
		this.activityAddr = activityAddr;
	}

	/**
	 * The activity list groups rows by month from this text, so it is expected as
	 * "yyyy-MM-dd..."; other text gets no month header.
	 */
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Start, end and signup end times are separate strings, and nothing here checks that start
	 * comes before end or that signup end comes before start.
	 */
	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSignupEndTime() {
		return signupEndTime;
	}

	public void setSignupEndTime(String signupEndTime) {
		this.signupEndTime = signupEndTime;
	}

	public String getCostDesc() {
		return costDesc;
	}

	public void setCostDesc(String costDesc) {
		this.costDesc = costDesc;
	}

	/**
	 * Places left are maxNum minus signNum; nothing here keeps signNum at or below maxNum.
	 */
	public int getMaxNum() {
		return maxNum;
	}

	/**
	 * For maxNum 30 and signNum 12, 18 places remain. If signNum reaches 30 the result is 0, and a
	 * larger signNum would give a negative count.
	 */
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public int getSignNum() {
		return signNum;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	/**
	 * statusName describes the activity itself and signStatusName the user's own sign-up. Both are
	 * plain display text, not codes, so there is no numeric value to branch on here.
	 */
	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getSignStatusName() {
		return signStatusName;
	}

	public void setSignStatusName(String signStatusName) {
		this.signStatusName = signStatusName;
	}

	public String getMainActivityImgUrl() {
		return mainActivityImgUrl;
	}

	public void setMainActivityImgUrl(String mainActivityImgUrl) {
		this.mainActivityImgUrl = mainActivityImgUrl;
	}

	/**
	 * Only filled by the detail response; this field is not a column, so rows read back from
	 * the cache have it null.
	 */
	public String[] getActivityImgs() {
		return activityImgs;
	}

	/**
	 * The array is kept as passed, without a copy, so later changes by the caller show through.
	 */
	public void setActivityImgs(String[] activityImgs) {
		this.activityImgs = activityImgs;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The HTML is stored as is, and rendering or stripping tags is left to the caller.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isUserSignup() {
		return userSignup;
	}

	/**
	 * This is a column, so a cached row reports the sign-up state from when it was saved, not the
	 * current one.
	 */
	public void setUserSignup(boolean userSignup) {
		this.userSignup = userSignup;
	}

	/**
	 * Set by the activity list adapter, not by the server: 0 marks a month header row and 1 an
	 * activity row. It is not a column, so it is 0 in rows read from the cache.
	 */
	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public String getGroupTime() {
		return groupTime;
	}

	/**
	 * groupTime holds a header's label, such as a month. It is not a column, so it is lost when
	 * the object is stored and read back.
	 */
	public void setGroupTime(String groupTime) {
		this.groupTime = groupTime;
	}

}
