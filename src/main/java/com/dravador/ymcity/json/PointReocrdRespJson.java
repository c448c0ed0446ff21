/*
 * Gson target for one page of point records, each read into an IntegratInfo, beside the
 * SuperRespJson fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.IntegratInfo;

import java.util.List;

/**
 * 积分记录列表 (分页)
 */
public class PointReocrdRespJson extends SuperRespJson {

	/**
	 * Gson fills this list from the "data" key; it is null when the key is absent.
	 */
	private List<IntegratInfo> data;

	public List<IntegratInfo> getData() {
		return data;
	}

	public void setData(List<IntegratInfo> data) {
		this.data = data;
	}
}
