/*
 * Request body for booking a repair or cleaning visit, filled through setters since no constructor
 * is declared; reserveItem carries an option's key.
 */
package com.dravador.ymcity.json;

/**
 * 创建物业预约 (报修/保洁) 请求. Field names are the JSON keys Gson writes; Gson leaves out fields that are still null.
 */
public class ReserveCreateReqJson {

	// 用户编号
	private String userId;
	// 用户名
	private String name;
	// 联系电话
	private String phone;
	// 预约类型
	private int reserveType;
	// 报修项目 (选项的key)
	private String reserveItem;
	// 留言
	private String remark;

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

	public int getReserveType() {
		return reserveType;
	}

	/**
	 * reserveType is an int code left at 0 until set; ReservationInfo's field note gives 1 for
	 * repair.
	 */
	public void setReserveType(int reserveType) {
		this.reserveType = reserveType;
	}

	public String getReserveItem() {
		return reserveItem;
	}

	public void setReserveItem(String reserveItem) {
		this.reserveItem = reserveItem;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Remark is free text; no length or empty check is done here.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
