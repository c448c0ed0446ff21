/*
 * Maps a joined-activity record to the ORMLite table T_JoinActivity, with an activity id, a join
 * state and a validation time stored as text. It implements Serializable so an instance can be put
 * into a Bundle or Intent.
 */
package com.dravador.ymcity.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 参加活动
 * 
 */
@DatabaseTable(tableName = "T_JoinActivity")
public class JoinActivity implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(columnName = "activityId")
	private long activityId;
	@DatabaseField(columnName = "joinState")
	private int joinState;
	@DatabaseField(columnName = "validateTime")
	private String validateTime;

	/**
	 * ORMLite needs this no-argument constructor to build objects from query rows.
	 */
	public JoinActivity() {
	}

	/**
	 * Uses join state 1 and no validation time.
	 */
	public JoinActivity(long activityId) {
		this(activityId, 1, null);
	}

	/**
	 * Leaves the validation time null.
	 */
	public JoinActivity(long activityId, int joinState) {
		this(activityId, joinState, null);
	}

	public JoinActivity(long activityId, int joinState, String validateTime) {
		this.activityId = activityId;
		this.joinState = joinState;
		this.validateTime = validateTime;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public int getJoinState() {
		return joinState;
	}

	public void setJoinState(int joinState) {
		this.joinState = joinState;
	}

	public String getValidateTime() {
		return validateTime;
	}

	public void setValidateTime(String validateTime) {
		this.validateTime = validateTime;
	}

}
