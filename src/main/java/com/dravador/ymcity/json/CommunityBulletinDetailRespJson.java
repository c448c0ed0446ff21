/*
 * Response model that adds a single CommunityConditionInfo as data to the fields inherited from
 * SuperRespJson.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.CommunityConditionInfo;

public class CommunityBulletinDetailRespJson extends SuperRespJson {

	private CommunityConditionInfo data;

	public CommunityConditionInfo getData() {
		return data;
	}

	public void setData(CommunityConditionInfo data) {
		this.data = data;
	}
}
