/*
 * Request body naming the order to delete by its text id only.
 */
package com.dravador.ymcity.json;

/**
 * 删除订单请求. The field name is the JSON key Gson writes.
 */
public class OrderRemoveJson {

	// 订单编号
	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
