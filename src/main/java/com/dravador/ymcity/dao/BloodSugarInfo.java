/*
 * Holds one blood-sugar reading as a row of T_BLOODSUGAR, with a generated int id and the time,
 * value and test kind all stored as strings. Because the value is text, any arithmetic or range
 * check on it needs parsing by the caller, which must cope with null or non-numeric text.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 血糖记录
 * 
 * @Title: BloodSugarInfo
 */
@DatabaseTable(tableName = "T_BLOODSUGAR")
public class BloodSugarInfo implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 6725081258062714098L;
	// 主键
	@DatabaseField(generatedId = true)
	private int id;
	// 时间
	@DatabaseField(dataType = DataType.STRING)
	private String time;
	// 血糖值
	@DatabaseField(dataType = DataType.STRING)
	private String bloodSugar;
	// 检测类型(如空腹、餐后)
	@DatabaseField(dataType = DataType.STRING)
	private String testType;

	/**
	 * The database assigns this on insert because the column is a generated id; update and delete
	 * find the row by it.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Time is text, so sorting by it follows the calendar only if every writer uses the same
	 * zero-padded format.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public String getBloodSugar() {
		return bloodSugar;
	}

	/**
	 * No check is made here, so an empty or null value is stored as given.
	 */
	public void setBloodSugar(String bloodSugar) {
		this.bloodSugar = bloodSugar;
	}

	/**
	 * Free text; nothing here limits it to a set of values.
	 */
	public String getTestType() {
		return testType;
	}

	public void setTestType(String testType) {
		this.testType = testType;
	}

}
