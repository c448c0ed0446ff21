/*
 * Holds one product line for an order being submitted: product id, quantity, order type and an
 * optional amount, with no table mapping.
 */
package com.dravador.ymcity.dao;

import java.io.Serializable;

/**
 * 下单商品项(提交订单时使用)
 * 
 * @Title: ProductItemInfo
 */
public class ProductItemInfo implements Serializable {

	/**
	 * Fixed version id; this class has no table mapping.
	 */
	private static final long serialVersionUID = -6919667948473994016L;
	// 商品编号
	private long productId;
	// 数量
	private int quantity;
	// 订单类型
	private int orderType;
	// 金额
	private String money;

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getOrderType() {
		return orderType;
	}

	/**
	 * orderType is a bare int whose codes are not defined here, and leaving it unset gives 0.
	 */
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	/**
	 * Left null when not set; Gson then leaves the key out of the request.
	 */
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

}
