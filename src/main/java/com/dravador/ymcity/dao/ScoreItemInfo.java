/*
 * Plain serializable points-record holder with no database annotations. It carries the same fields
 * as IntegratInfo: account, type id and name, operation type and name, points and time. Only the
 * account id is a long; the type id, operation type and score are int.
 */
package com.dravador.ymcity.dao;

import java.io.Serializable;

public class ScoreItemInfo implements Serializable {

	/**
	 * Changing this breaks deserialization of previously serialized items.
	 */
	private static final long serialVersionUID = -5350535750734289206L;
	
	//主键
	private int id;
	//会员编号
	private long scoreAccountId;
	//类型编号
	private int scoreTypeId;
	//积分类型
	private String scoreName;
	//操作类型
	private int oprateType;
	//积分
	private int score;
	//时间
	private String createTime;
    //操作类型名称
	private String oprateTypeName;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getScoreAccountId() {
		return scoreAccountId;
	}
	public void setScoreAccountId(long scoreAccountId) {
		this.scoreAccountId = scoreAccountId;
	}
	public int getScoreTypeId() {
		return scoreTypeId;
	}
	public void setScoreTypeId(int scoreTypeId) {
		this.scoreTypeId = scoreTypeId;
	}
	public String getScoreName() {
		return scoreName;
	}
	public void setScoreName(String scoreName) {
		this.scoreName = scoreName;
	}
	public int getOprateType() {
		return oprateType;
	}
	public void setOprateType(int oprateType) {
		this.oprateType = oprateType;
	}
	public int getScore() {
		return score;
	}
	/**
	 * Takes an int, so a long score such as 3000000000 taken from IntegratInfo and cast down
	 * becomes -1294967296.
	 */
	public void setScore(int score) {
		this.score = score;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
    public String getOprateTypeName() {
        return oprateTypeName;
    }
    public void setOprateTypeName(String oprateTypeName) {
        this.oprateTypeName = oprateTypeName;
    }
	
}
