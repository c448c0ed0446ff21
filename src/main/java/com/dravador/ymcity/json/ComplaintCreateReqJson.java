/*
 * Request body for filing a complaint, filled through setters only since no constructor is
 * declared; complaintType carries an option's key, not its display text.
 */
package com.dravador.ymcity.json;

/**
 * 创建投诉请求. Field names are the JSON keys Gson writes; Gson leaves out fields that are still null.
 */
public class ComplaintCreateReqJson {

	// 用户编号
	private String userId;
	// 用户名
	private String nickName;
	// 联系电话
	private String phone;
	// 投诉类型 (选项的key)
	private String complaintType;
	// 投诉对象
	private String complaintTarget;
	// 投诉内容
	private String remark;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getComplaintType() {
		return complaintType;
	}

	/**
	 * Takes the chosen option's key as text, for example the value of a PropertyProject's
	 * getOptionsKey.
	 */
	public void setComplaintType(String complaintType) {
		this.complaintType = complaintType;
	}

	public String getComplaintTarget() {
		return complaintTarget;
	}

	/**
	 * complaintTarget and remark are free text with no length or empty check here.
	 */
	public void setComplaintTarget(String complaintTarget) {
		this.complaintTarget = complaintTarget;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
