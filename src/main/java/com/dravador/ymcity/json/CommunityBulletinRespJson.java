/*
 * Gson target for one page of community bulletins, each item read into a CommunityConditionInfo,
 * on top of the SuperRespJson fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.CommunityConditionInfo;

import java.util.List;

/**
 * 社区公告列表 (分页)
 */
public class CommunityBulletinRespJson extends SuperRespJson {

	/**
	 * Gson fills this list from the "data" key; it is null when the key is absent.
	 */
	private List<CommunityConditionInfo> data;

	public List<CommunityConditionInfo> getData() {
		return data;
	}

	public void setData(List<CommunityConditionInfo> data) {
		this.data = data;
	}
}
