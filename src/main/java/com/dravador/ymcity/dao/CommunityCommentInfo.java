/*
 * Holds one comment on a community activity as read from the server: who wrote it, their avatar,
 * the text, a star rating and two time strings. It has no ORMLite annotations, so it maps to no
 * table.
 */
package com.dravador.ymcity.dao;

import java.io.Serializable;

/**
 * 社区活动评论
 * 
 * @Title: CommunityCommentInfo
 */
public class CommunityCommentInfo implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -1542874616427480901L;
	// 评论人昵称
	private String nickName;
	// 评论人头像URL
	private String userIcon;
	// 评论内容
	private String comment;
	// 评论星数
	private float starNum;
	// 评论日期
	private String createTime;
	// 评论时间
	private String commentTime;

	/**
	 * May be null or blank; the list then shows an anonymous-user label.
	 */
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * A float because it feeds RatingBar.setRating; whole numbers from the server parse into
	 * it as well.
	 */
	public float getStarNum() {
		return starNum;
	}

	/**
	 * A comment without a star count keeps 0.0f.
	 */
	public void setStarNum(float starNum) {
		this.starNum = starNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * createTime and commentTime are separate strings, with no format or relation between them
	 * enforced here. Which one a screen shows is up to that screen.
	 */
	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

}
