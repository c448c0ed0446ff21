/*
 * Response model that adds a single CommunityActivityInfo as data to the fields inherited from
 * SuperRespJson.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.CommunityActivityInfo;

public class CommunityActivityDetailRespJson extends SuperRespJson {

	private CommunityActivityInfo data;

	public CommunityActivityInfo getData() {
		return data;
	}

	public void setData(CommunityActivityInfo data) {
		this.data = data;
	}
}
