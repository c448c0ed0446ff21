/*
 * Gson target for one page of reservations, each read into a ReservationInfo, with the
 * SuperRespJson status fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.ReservationInfo;

import java.util.List;

/**
 * 预约列表 (分页)
 */
public class ReserveListRespJson extends SuperRespJson {

	/**
	 * Gson fills this list from the "data" key; it is null when the key is absent.
	 */
	private List<ReservationInfo> data;

	public List<ReservationInfo> getData() {
		return data;
	}

	public void setData(List<ReservationInfo> data) {
		this.data = data;
	}
}
