/*
 * Request body for signing up to a community activity, built through the four-argument constructor
 * and then written by Gson.
 */
package com.dravador.ymcity.json;

/**
 * 社区活动报名请求. Field names are the JSON keys Gson writes, so renaming one changes the request body.
 */
public class ActivitySignupReqJson {

	// 活动编号
	private long activityId;
	// 用户编号
	private String userId;
	// 报名人姓名
	private String name;
	// 联系电话
	private String phone;

	/**
	 * Every field is copied from the arguments with no checks, so null userId, name or phone
	 * values pass through unchanged.
	 */
	public ActivitySignupReqJson(long activityId, String userId, String name, String phone) {
		this.activityId = activityId;
		this.userId = userId;
		this.name = name;
		this.phone = phone;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
