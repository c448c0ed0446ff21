/*
 * Holds a user's points balance as a long, so large balances do not overflow an int. It has no
 * table mapping.
 */
package com.dravador.ymcity.dao;

import java.io.Serializable;

/**
 * 用户积分账户
 * 
 * @Title: PointsAccount
 */
public class PointsAccount implements Serializable {

	/**
	 * This class has no table mapping; it is only read from the points account response.
	 */
	private static final long serialVersionUID = -3866737007770227405L;

	// 积分余额
	private long score;

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

}
