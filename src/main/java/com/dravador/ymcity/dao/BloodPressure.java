/*
 * Holds one blood-pressure reading as an ORMLite row in T_BLOODPRESSURE. The row has a generated
 * int id, a time kept as text, and systolic, diastolic and pulse values as integers. Implementing
 * Serializable lets a whole reading be passed between screens in one piece.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 血压记录
 * 
 * @Title: BloodPressure
 */
@DatabaseTable(tableName = "T_BLOODPRESSURE")
public class BloodPressure implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1730510579095544105L;
	// 主键
	@DatabaseField(generatedId = true)
	private int id;
	// 时间
	@DatabaseField(dataType = DataType.STRING)
	private String time;
	// 高压(收缩压)
	@DatabaseField(dataType = DataType.INTEGER)
	private int hightpressure;
	// 低压(舒张压)
	@DatabaseField(dataType = DataType.INTEGER)
	private int lowpressure;
	// 脉搏
	@DatabaseField(dataType = DataType.INTEGER)
	private int pulse;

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
	 * Time is free text and no format is checked here, so ordering by this column compares
	 * strings, not dates.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Unlike the other health records, the pressures and pulse are numbers. Show them with
	 * String.valueOf or +"", since TextView.setText(int) takes a resource id.
	 */
	public int getHightpressure() {
		return hightpressure;
	}

	public void setHightpressure(int hightpressure) {
		this.hightpressure = hightpressure;
	}

	public int getLowpressure() {
		return lowpressure;
	}

	public void setLowpressure(int lowpressure) {
		this.lowpressure = lowpressure;
	}

	public int getPulse() {
		return pulse;
	}

	/**
	 * Pulse has no range check, and an unset reading also holds 0, so 0 cannot tell "not entered"
	 * apart from a measured value.
	 */
	public void setPulse(int pulse) {
		this.pulse = pulse;
	}

}
