/*
 * Holds one line of an order, a unit price as text and a quantity, with no table mapping. A line
 * total, such as "12.50" times 2 giving 25.00, needs the price parsed first.
 */
package com.dravador.ymcity.dao;

import java.io.Serializable;

/**
 * 订单明细
 * 
 * @Title: OrderItemInfo
 */
public class OrderItemInfo implements Serializable {

	/**
	 * Fixed version id; this class has no table mapping and travels inside MyOrderInfo.
	 */
	private static final long serialVersionUID = -8834829382761212406L;
	// 单价
	private String price;
	// 数量
	private int quantity;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

}
