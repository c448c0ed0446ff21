/*
 * Persists one body-composition reading as a row of table T_BODYCOMPOSITION through OrmLite
 * annotations. The time and all four measurements are stored as strings rather than numbers, so
 * any comparison or charting has to parse them first. It is also Serializable, so the whole object
 * can be passed between components, and its accessors only read and write fields, with no
 * validation.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 身体成分
 * 
 * @Title: BodyCompositionInfo
 */
@DatabaseTable(tableName = "T_BODYCOMPOSITION")
public class BodyCompositionInfo implements Serializable {

	/**
	 * Fixed so serialized copies stay readable after rebuilds; changing it makes older serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 2098596656347099236L;
	// 主键
	@DatabaseField(generatedId = true)
	private int id;
	// 时间
	@DatabaseField(dataType = DataType.STRING)
	private String time;
	// 脂肪率
	@DatabaseField(dataType = DataType.STRING)
	private String fatRat;
	// 肌肉含量
	@DatabaseField(dataType = DataType.STRING)
	private String muscleContent;
	// 水分
	@DatabaseField(dataType = DataType.STRING)
	private String moisture;
	// 内脏等级
	@DatabaseField(dataType = DataType.STRING)
	private String visceral;

	/**
	 * The id is generated by the database on insert, so it reads 0 until OrmLite has created the
	 * row.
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

	public void setTime(String time) {
		this.time = time;
	}

	public String getFatRat() {
		return fatRat;
	}

	public void setFatRat(String fatRat) {
		this.fatRat = fatRat;
	}

	public String getMuscleContent() {
		return muscleContent;
	}

	public void setMuscleContent(String muscleContent) {
		this.muscleContent = muscleContent;
	}

	public String getMoisture() {
		return moisture;
	}

	public void setMoisture(String moisture) {
		this.moisture = moisture;
	}

	public String getVisceral() {
		return visceral;
	}

	public void setVisceral(String visceral) {
		this.visceral = visceral;
	}

}
