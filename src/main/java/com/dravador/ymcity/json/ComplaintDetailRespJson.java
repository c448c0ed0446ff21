/*
 * Response model that adds one FeedbackInfo as data to SuperRespJson's inherited fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.FeedbackInfo;

public class ComplaintDetailRespJson extends SuperRespJson {

	private FeedbackInfo data;

	public FeedbackInfo getData() {
		return data;
	}

	public void setData(FeedbackInfo data) {
		this.data = data;
	}
}
