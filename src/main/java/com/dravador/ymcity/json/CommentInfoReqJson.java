/*
 * Request body for posting an activity comment with a star rating; build it with the four-argument
 * constructor or with the empty one plus setters.
 */
package com.dravador.ymcity.json;

/**
 * 活动评论请求. Field names are the JSON keys Gson writes, so renaming one changes the request body.
 */
public class CommentInfoReqJson {

	// 活动编号
	private long activityId;
	// 用户编号
	private String userId;
	// 评论内容
	private String comment;
	// 评分星级
	private int starNum;

	/**
	 * Leaves activityId and starNum at 0 and the strings null until the setters run.
	 */
	public CommentInfoReqJson() {
	}

	public CommentInfoReqJson(long activityId, String userId, String comment, int starNum) {
		this.activityId = activityId;
		this.userId = userId;
		this.comment = comment;
		this.starNum = starNum;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getStarNum() {
		return starNum;
	}

	/**
	 * starNum takes any int; no rating range is checked here.
	 */
	public void setStarNum(int starNum) {
		this.starNum = starNum;
	}
}
