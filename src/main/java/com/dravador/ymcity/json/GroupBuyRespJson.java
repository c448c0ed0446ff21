/*
 * Gson target for one page of group-buy offers, each read into a GroupBuyInfo, with the
 * SuperRespJson status fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.GroupBuyInfo;

import java.util.List;

/**
 * 团购列表 (分页)
 */
public class GroupBuyRespJson extends SuperRespJson {

	/**
	 * Gson fills this list from the "data" key; it is null when the key is absent.
	 */
	private List<GroupBuyInfo> data;

	public List<GroupBuyInfo> getData() {
		return data;
	}

	public void setData(List<GroupBuyInfo> data) {
		this.data = data;
	}
}
