/*
 * Gson target for one page of community activities; the page's items arrive under data, and the
 * status fields come from SuperRespJson.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.CommunityActivityInfo;

import java.util.List;

/**
 * 社区活动列表 (分页)
 */
public class CommunityActivityListRespJson extends SuperRespJson {

	/**
	 * Gson fills this list from the "data" key; it is null when the key is absent.
	 */
	private List<CommunityActivityInfo> data;

	public List<CommunityActivityInfo> getData() {
		return data;
	}

	public void setData(List<CommunityActivityInfo> data) {
		this.data = data;
	}
}
