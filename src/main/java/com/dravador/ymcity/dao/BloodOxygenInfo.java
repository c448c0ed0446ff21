/*
 * Records one blood-oxygen reading, a time text and a saturation text, as an ORMLite row of
 * T_BLOODOXYGEN with a generated id.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 血氧记录
 * 
 * @Title: BloodOxygenInfo
 */
@DatabaseTable(tableName = "T_BLOODOXYGEN")
public class BloodOxygenInfo implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -6611614114638826732L;
	// 主键
	@DatabaseField(generatedId = true)
	private int id;
	// 时间
	@DatabaseField(dataType = DataType.STRING)
	private String time;
	// 血氧饱和度(如 "95%")
	@DatabaseField(dataType = DataType.STRING)
	private String bloodSaturability;

	/**
	 * The database assigns this on insert because the column is a generated id; update and delete
	 * find the row by it.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Setting the id by hand picks which row an update or delete touches.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Stored as free text, so ordering rows by it follows string order, which matches time order
	 * only if the format does.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Held as text including any unit or percent sign, so the database compares and sorts it as
	 * a string, not a number.
	 */
	public String getBloodSaturability() {
		return bloodSaturability;
	}

	/**
	 * No format check: any text is stored as given.
	 */
	public void setBloodSaturability(String bloodSaturability) {
		this.bloodSaturability = bloodSaturability;
	}

}
