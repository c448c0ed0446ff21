/*
 * Persists one entry of the user's event history in OrmLite table T_MYEVENTS, with a
 * database-generated id. The event name, time, state and available operation are all kept as
 * display strings. It is also Serializable. Its accessors only store and return values, so nothing
 * here enforces a move from one state to another.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 我的活动记录
 * 
 * @Title: MyEventsInfo
 */
@DatabaseTable(tableName = "T_MYEVENTS")
public class MyEventsInfo implements Serializable {

	/**
	 * Keeps serialized entries compatible across builds; changing it breaks reading older ones.
	 */
	private static final long serialVersionUID = 343917381427186558L;
	// id
	@DatabaseField(generatedId = true)
	private int id;
	// 活动名称
	@DatabaseField(dataType = DataType.STRING)
	private String eventsName;
	// 活动时间
	@DatabaseField(dataType = DataType.STRING)
	private String eventsTime;
	// 活动状态(进行中等...)
	@DatabaseField(dataType = DataType.STRING)
	private String eventsState;
	// 活动操作(取消等...)
	@DatabaseField(dataType = DataType.STRING)
	private String eventsOperate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEventsName() {
		return eventsName;
	}

	public void setEventsName(String eventsName) {
		this.eventsName = eventsName;
	}

	public String getEventsTime() {
		return eventsTime;
	}

	public void setEventsTime(String eventsTime) {
		this.eventsTime = eventsTime;
	}

	/**
	 * State and operation are free strings, set independently of each other.
	 */
	public String getEventsState() {
		return eventsState;
	}

	public void setEventsState(String eventsState) {
		this.eventsState = eventsState;
	}

	public String getEventsOperate() {
		return eventsOperate;
	}

	public void setEventsOperate(String eventsOperate) {
		this.eventsOperate = eventsOperate;
	}

}
