/*
 * Request body for placing an order: the chosen delivery and payment ids, source, points to
 * deduct, receiver details and the list of ordered items, all set through setters. The int fields
 * start at 0 and the text and list fields at null, so every field the request needs has to be set
 * before Gson writes it.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.ProductItemInfo;

import java.util.List;

/**
 * 提交订单请求. Field names are the JSON keys Gson writes; Gson leaves out fields that are still null.
 */
public class OrderAddReqJson {

	// 订单类型
	private int orderType;
	// 配送方式Id
	private int deliveryWayId;
	// 付款方式Id
	private int paymentWayId;
	// 来源
	private int source;
	// 用户编号
	private String userId;
	// 积分抵扣
	private int integral;
	// 订单备注
	private String orderDesc;
	// 收货人
	private String receiverName;
	// 联系电话
	private String phone;
	// 收货地址
	private String receiverAddress;
	// 订单商品
	private List<ProductItemInfo> orderItemDTOList;

	public int getOrderType() {
		return orderType;
	}

	/**
	 * orderType, deliveryWayId, paymentWayId and source are bare codes; nothing here checks them
	 * against allowed values.
	 */
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getDeliveryWayId() {
		return deliveryWayId;
	}

	public void setDeliveryWayId(int deliveryWayId) {
		this.deliveryWayId = deliveryWayId;
	}

	public int getPaymentWayId() {
		return paymentWayId;
	}

	public void setPaymentWayId(int paymentWayId) {
		this.paymentWayId = paymentWayId;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getIntegral() {
		return integral;
	}

	/**
	 * integral takes any int, so a negative deduction is not stopped here.
	 */
	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public List<ProductItemInfo> getOrderItemDTOList() {
		return orderItemDTOList;
	}

	/**
	 * The list is stored as passed, not copied, so later changes to it show up in the request.
	 */
	public void setOrderItemDTOList(List<ProductItemInfo> orderItemDTOList) {
		this.orderItemDTOList = orderItemDTOList;
	}
}
