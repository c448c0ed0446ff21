/*
 * Gson target for one page of complaints; each entry is read into a FeedbackInfo, beside the
 * SuperRespJson fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.FeedbackInfo;

import java.util.List;

/**
 * 投诉列表 (分页)
 */
public class ComplaintListRespJson extends SuperRespJson {

	/**
	 * Gson fills this list from the "data" key; it is null when the key is absent.
	 */
	private List<FeedbackInfo> data;

	public List<FeedbackInfo> getData() {
		return data;
	}

	public void setData(List<FeedbackInfo> data) {
		this.data = data;
	}
}
