/*
 * Holds one health tip as received: an id, a title, a content summary and a like count. It has no
 * table mapping.
 */
package com.dravador.ymcity.dao;

import java.io.Serializable;

/**
 * 健康贴士
 * 
 * @Title: HealthTip
 */
public class HealthTip implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 9136757832155642281L;
	// 编号
	private int id;
	// 标题
	private String title;
	// 内容摘要
	private String content;
	// 点赞数
	private int likeCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLikeCount() {
		return likeCount;
	}

	/**
	 * This replaces the count outright, so recording one more like means passing the old value
	 * plus one.
	 */
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

}
