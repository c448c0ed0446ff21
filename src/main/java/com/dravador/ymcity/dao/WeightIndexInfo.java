/*
 * Maps one body-mass record to ORMLite table T_WEIGHTINDEX: a generated int key plus time, height,
 * weight and the index, all stored as text.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 体重指数记录
 * 
 * @Title: WeightIndexInfo
 */
@DatabaseTable(tableName = "T_WEIGHTINDEX")
public class WeightIndexInfo implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -6136007395258370127L;
	// 主键
	@DatabaseField(generatedId = true)
	private int id;
	// 时间
	@DatabaseField(dataType = DataType.STRING)
	private String time;
	// 身高
	@DatabaseField(dataType = DataType.STRING)
	private String height;
	// 体重
	@DatabaseField(dataType = DataType.STRING)
	private String weight;
	// 体重指数
	@DatabaseField(dataType = DataType.STRING)
	private String weightIndex;

	/**
	 * The database assigns this on insert because the column is a generated id; update and delete
	 * find the row by it.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Setting the id by hand decides which row update or delete reaches; leave it 0 before insert
	 * so the database assigns one.
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Time is text, so sorting by this column orders strings; a single fixed format keeps that
	 * order meaningful.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * No unit is fixed by this class; height and weight are kept exactly as the caller wrote them,
	 * e.g. "170" and "65".
	 */
	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	/**
	 * Stored as given. Nothing here computes it from height and weight or keeps the three in
	 * step.
	 */
	public String getWeightIndex() {
		return weightIndex;
	}

	public void setWeightIndex(String weightIndex) {
		this.weightIndex = weightIndex;
	}

}
