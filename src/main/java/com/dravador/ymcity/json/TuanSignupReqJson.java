package com.dravador.ymcity.json;

/**
 * 团购报名请求. Field names are the JSON keys Gson writes.
 */
public class TuanSignupReqJson {

	// 团购编号
	private long grouponId;
	// 用户编号
	private String userId;
	// 报名人姓名
	private String name;
	// 联系电话
	private String phone;
	// 购买数量
	private Integer buyNum;
	// 配送方式
	private int deliveryType;

	public long getGrouponId() {
		return grouponId;
	}

	public void setGrouponId(long grouponId) {
		this.grouponId = grouponId;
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

	public Integer getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(Integer buyNum) {
		this.buyNum = buyNum;
	}

	public int getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(int deliveryType) {
		this.deliveryType = deliveryType;
	}
}
