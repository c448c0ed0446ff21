/*
 * Response model that adds one MyOrderInfo as data to SuperRespJson's inherited fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.MyOrderInfo;

public class OrderDetailedRespJson extends SuperRespJson {

	private MyOrderInfo data;

	public MyOrderInfo getData() {
		return data;
	}

	public void setData(MyOrderInfo data) {
		this.data = data;
	}
}
