/*
 * Gson target for one page of the user's orders, each read into a MyOrderInfo beside the
 * SuperRespJson fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.MyOrderInfo;

import java.util.List;

/**
 * 我的订单列表 (分页)
 */
public class MyOrderListRespJson extends SuperRespJson {

	/**
	 * Gson fills this list from the "data" key; it is null when the key is absent.
	 */
	private List<MyOrderInfo> data;

	public List<MyOrderInfo> getData() {
		return data;
	}

	public void setData(List<MyOrderInfo> data) {
		this.data = data;
	}
}
