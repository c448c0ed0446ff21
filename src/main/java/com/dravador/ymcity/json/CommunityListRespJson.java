/*
 * Gson target for the community, building and room code table, each entry read into a
 * CommunityInfo beside the SuperRespJson fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.CommunityInfo;

import java.util.List;

/**
 * 小区/楼号/房号码表
 */
public class CommunityListRespJson extends SuperRespJson {

	/**
	 * Gson fills this list from the "data" key; it is null when the key is absent.
	 */
	private List<CommunityInfo> data;

	public List<CommunityInfo> getData() {
		return data;
	}

	public void setData(List<CommunityInfo> data) {
		this.data = data;
	}
}
