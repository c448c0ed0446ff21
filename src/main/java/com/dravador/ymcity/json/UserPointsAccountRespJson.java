/*
 * Response model that adds one PointsAccount as data to SuperRespJson's inherited fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.PointsAccount;

public class UserPointsAccountRespJson extends SuperRespJson {

	private PointsAccount data;

	public PointsAccount getData() {
		return data;
	}

	public void setData(PointsAccount data) {
		this.data = data;
	}
}
