/*
 * Gson target for one page of activity comments, adding the comment list and a total count to the
 * SuperRespJson fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.CommunityCommentInfo;

import java.util.List;

/**
 * 活动评论列表 (分页), with the total number of comments.
 */
public class CommunityActivityCommentRespJson extends SuperRespJson {

	/**
	 * Gson fills this list from the "data" key; it is null when the key is absent.
	 */
	private List<CommunityCommentInfo> data;
	/**
	 * 总条数. The caller parses it with Integer.parseInt, so it must be a decimal integer string.
	 */
	private String totalRowCount;

	public List<CommunityCommentInfo> getData() {
		return data;
	}

	public void setData(List<CommunityCommentInfo> data) {
		this.data = data;
	}

	/**
	 * A value such as "45" parses fine, while null or "4.5" makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public String getTotalRowCount() {
		return totalRowCount;
	}

	public void setTotalRowCount(String totalRowCount) {
		this.totalRowCount = totalRowCount;
	}
}
