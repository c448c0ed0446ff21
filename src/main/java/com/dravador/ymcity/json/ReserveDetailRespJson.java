/*
 * Response model that adds one ReservationInfo as data to SuperRespJson's inherited fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.ReservationInfo;

public class ReserveDetailRespJson extends SuperRespJson {
	
	private ReservationInfo data;

	public ReservationInfo getData() {
		return data;
	}

	public void setData(ReservationInfo data) {
		this.data = data;
	}
}
