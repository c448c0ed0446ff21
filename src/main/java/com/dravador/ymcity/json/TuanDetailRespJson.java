/*
 * Response model that adds one GroupBuyInfo as data to SuperRespJson's inherited fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.GroupBuyInfo;

public class TuanDetailRespJson extends SuperRespJson {
	
	private GroupBuyInfo data;

	public GroupBuyInfo getData() {
		return data;
	}

	public void setData(GroupBuyInfo data) {
		this.data = data;
	}
}
