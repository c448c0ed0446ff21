/*
 * Holds the text of one handling step for a complaint, with no table mapping. A list of these
 * hangs off FeedbackInfo.
 */
package com.dravador.ymcity.dao;

import java.io.Serializable;

/**
 * 投诉处理记录
 * 
 * @Title: ComplaintProcess
 */
public class ComplaintProcess implements Serializable {

	/**
	 * Fixed version id; this class has no table mapping and travels inside FeedbackInfo.
	 */
	private static final long serialVersionUID = -1563825768810810061L;
	// 处理内容
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
