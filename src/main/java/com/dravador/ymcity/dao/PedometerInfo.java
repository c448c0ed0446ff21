/*
 * Holds one step-count record as a row of T_Pedometer: a time in milliseconds, a step total and
 * the distance in kilometres as a float.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 计步记录
 * 
 * @Title: PedometerInfo
 */
@DatabaseTable(tableName = "T_Pedometer")
public class PedometerInfo implements Serializable {

	private static final long serialVersionUID = -5643574258618376368L;

	// 主键
	@DatabaseField(generatedId = true)
	private int id;

	// 时间(毫秒)
	@DatabaseField(dataType = DataType.LONG)
	private long time;

	// 步数
	@DatabaseField(dataType = DataType.INTEGER)
	private int steps;

	// 距离(公里)
	@DatabaseField(dataType = DataType.FLOAT)
	private float distance;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public float getDistance() {
		return distance;
	}

	/**
	 * Distance is kept as given and is not derived from steps here, so the two values can
	 * disagree.
	 */
	public void setDistance(float distance) {
		this.distance = distance;
	}

}
