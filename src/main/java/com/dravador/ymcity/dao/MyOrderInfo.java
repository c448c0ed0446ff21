/*
 * Holds one shop order as a row of T_MyOrder, keyed by the server's order number as a string
 * primary key. The row stores time, product image and name, amounts, quantity, payment status,
 * receiver and address. The line items in orderItemList have no column, so they arrive with the
 * JSON and are dropped when the order is stored, leaving only the summary fields. Amounts are kept
 * as strings exactly as received, which avoids binary rounding but means any sum needs parsing
 * first.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单
 * 
 * @Title: MyOrderInfo
 */
@DatabaseTable(tableName = "T_MyOrder")
public class MyOrderInfo implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 5590417738330332537L;

	// 订单编号(主键)
	@DatabaseField(id = true, dataType = DataType.STRING)
	private String id;

	// 下单时间
	@DatabaseField(dataType = DataType.STRING)
	private String createTime;

	// 商品图片URL
	@DatabaseField(dataType = DataType.STRING)
	private String img;

	// 商品名称
	@DatabaseField(dataType = DataType.STRING)
	private String productName;

	// 订单金额
	@DatabaseField(dataType = DataType.STRING)
	private String orderAmount;

	// 实付总金额
	@DatabaseField(dataType = DataType.STRING)
	private String totalAmount;

	// 数量
	@DatabaseField(dataType = DataType.INTEGER)
	private int quantity;

	// 支付状态(0:未付款 1:已付款)
	@DatabaseField(dataType = DataType.INTEGER)
	private int orderPaymentStatus;

	// 收货人
	@DatabaseField(dataType = DataType.STRING)
	private String receiverName;

	// 联系电话
	@DatabaseField(dataType = DataType.STRING)
	private String phone;

	// 收货地址
	@DatabaseField(dataType = DataType.STRING)
	private String receiverAddress;

	// 订单明细(不存库)
	private List<OrderItemInfo> orderItemList;

	/**
	 * ORMLite needs this no-argument constructor to build the rows it reads back.
	 */
	public MyOrderInfo() {
	}

	/**
	 * The server's order number, text rather than a number, and the primary key of T_MyOrder.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * Amounts are text, shown as they are and passed on to the payment screen.
	 */
	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	/**
	 * totalAmount is the amount actually paid and may differ from orderAmount; nothing here ties
	 * the two together.
	 */
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public int getQuantity() {
		return quantity;
	}

	/**
	 * This is the order's own count. The line items carry their own quantities, and this class
	 * does not sum them.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getOrderPaymentStatus() {
		return orderPaymentStatus;
	}

	/**
	 * Payment status is 0 for unpaid and 1 for paid. Because an int defaults to 0, an order whose
	 * response lacks this field reads as unpaid.
	 */
	public void setOrderPaymentStatus(int orderPaymentStatus) {
		this.orderPaymentStatus = orderPaymentStatus;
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

	/**
	 * Filled from JSON only; it has no column, so an order read back from the database has a
	 * null list.
	 */
	public List<OrderItemInfo> getOrderItemList() {
		return orderItemList;
	}

	public void setOrderItemList(List<OrderItemInfo> orderItemList) {
		this.orderItemList = orderItemList;
	}

}
