/*
 * Stores one points record in OrmLite table T_Integratinfo. It holds the member account, the score
 * type id and name, the operation type id and name, the points value and a creation time string.
 * Every numeric code and the score are held as long, and the database generates the id. It mirrors
 * ScoreItemInfo field for field, but that class uses int for the type id, operation type and
 * score. Copying from it therefore widens without loss, while copying back narrows.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "T_Integratinfo")
public class IntegratInfo implements Serializable {
	/**
	 * Fixing the value keeps older serialized records readable.
	 */
	private static final long serialVersionUID = -5114038764070080837L;
	// 主键
	@DatabaseField(generatedId = true)
	private int id;
	// 会员编号
	@DatabaseField(dataType = DataType.LONG)
	private long scoreAccountId;
	// 类型编号
	@DatabaseField(dataType = DataType.LONG)
	private long scoreTypeId;
	// 操作类型
	@DatabaseField(dataType = DataType.LONG)
	private long oprateType;
	// 积分
	@DatabaseField(dataType = DataType.LONG)
	private long score;
	// 积分类型
	@DatabaseField(dataType = DataType.STRING)
	private String scoreName;
	// 时间
	@DatabaseField(dataType = DataType.STRING)
	private String createTime;
	// 操作类型名称
    @DatabaseField(dataType = DataType.STRING)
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

	public long getScoreTypeId() {
		return scoreTypeId;
	}

	public void setScoreTypeId(long scoreTypeId) {
		this.scoreTypeId = scoreTypeId;
	}

	public long getOprateType() {
		return oprateType;
	}

	public void setOprateType(long oprateType) {
		this.oprateType = oprateType;
	}

	/**
	 * No sign or range check is made, so any long, including a negative value, is stored as given.
	 */
	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public String getScoreName() {
		return scoreName;
	}

	public void setScoreName(String scoreName) {
		this.scoreName = scoreName;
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
