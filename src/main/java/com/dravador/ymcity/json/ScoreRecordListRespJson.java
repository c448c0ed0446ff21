/*
 * Gson target for one page of score history, each entry read into a ScoreItemInfo beside the
 * SuperRespJson fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.ScoreItemInfo;

import java.util.List;

/**
 * 积分历史记录列表 (分页)
 */
public class ScoreRecordListRespJson extends SuperRespJson {

	/**
	 * Gson fills this list from the "data" key; it is null when the key is absent.
	 */
	private List<ScoreItemInfo> data;

	public List<ScoreItemInfo> getData() {
		return data;
	}

	public void setData(List<ScoreItemInfo> data) {
		this.data = data;
	}
}
