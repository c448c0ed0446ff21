/*
 * Plain serializable holder for one coach evaluation entry, with no database mapping. It carries
 * an id, a name, the text, a time string and a float star count, all set and read through
 * accessors without checks.
 */
package com.dravador.ymcity.dao;

import java.io.Serializable;

/**
 * 教练评价队列
 * @Title: EvaluateListInfo
 */
public class EvaluateListInfo implements Serializable {

	/**
	 * Keeps serialized instances compatible; editing it breaks deserialization of older copies.
	 */
	private static final long serialVersionUID = -5668244410410179483L;
	// 评价ID
	private int id;
	// 评论名称
	private String evaluateName;
	// 评论内容
	private String evaluateContent;
	// 评论星数
	private float mCapsNum;
	// 评论时间
	private String evaluateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEvaluateName() {
		return evaluateName;
	}

	public void setEvaluateName(String evaluateName) {
		this.evaluateName = evaluateName;
	}

	public String getEvaluateContent() {
		return evaluateContent;
	}

	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}

	/**
	 * The rating is a float, so it can hold fractional values such as 3.5.
	 */
	public float getmCapsNum() {
		return mCapsNum;
	}

	public void setmCapsNum(float mCapsNum) {
		this.mCapsNum = mCapsNum;
	}

	public String getEvaluateTime() {
		return evaluateTime;
	}

	public void setEvaluateTime(String evaluateTime) {
		this.evaluateTime = evaluateTime;
	}
	
	
}
