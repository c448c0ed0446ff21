/*
 * Maps one body-temperature reading to table T_TEMPERATURE through ORMLite, with a generated int
 * key, the time as text and the reading in degrees Celsius as text.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 体温记录
 * 
 * @Title: TemperatureInfo
 */
@DatabaseTable(tableName = "T_TEMPERATURE")
public class TemperatureInfo implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -5123327899962143044L;
	// 主键
	@DatabaseField(generatedId = true)
	private int id;
	// 时间
	@DatabaseField(dataType = DataType.STRING)
	private String time;
	// 体温(摄氏度)
	@DatabaseField(dataType = DataType.STRING)
	private String centigrade;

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

	/**
	 * Time is stored as a plain string, so ordering by this column sorts text, not moments; keep
	 * one fixed format for it.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Stored as text, e.g. "36.5"; parse it before any arithmetic.
	 */
	public String getCentigrade() {
		return centigrade;
	}

	/**
	 * The setter accepts any text, including null or non-numeric input.
	 */
	public void setCentigrade(String centigrade) {
		this.centigrade = centigrade;
	}

}
