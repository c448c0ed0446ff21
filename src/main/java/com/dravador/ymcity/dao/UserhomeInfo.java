/*
 * Stores a home address in ORMLite table T_Userhome as six text columns running from province down
 * to room, keyed by a generated int id that has no accessors here.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户住址(物业费计算用)
 * 
 * @Title: UserhomeInfo
 */
@DatabaseTable(tableName = "T_Userhome")
public class UserhomeInfo implements Serializable {

	/**
	 * Fixed serialization id; changing it stops earlier serialized copies from being read back.
	 */
	private static final long serialVersionUID = -6261729513525074761L;

	// 主键
	@DatabaseField(generatedId = true)
	private int id;

	// 省份
	@DatabaseField(dataType = DataType.STRING)
	private String province;

	// 城市
	@DatabaseField(dataType = DataType.STRING)
	private String city;

	// 区域
	@DatabaseField(dataType = DataType.STRING)
	private String area;

	// 小区
	@DatabaseField(dataType = DataType.STRING)
	private String community;

	// 楼栋
	@DatabaseField(dataType = DataType.STRING)
	private String building;

	// 房号
	@DatabaseField(dataType = DataType.STRING)
	private String room;

	/**
	 * Every part is free text with no check, so an empty or null part is stored as given.
	 */
	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	/**
	 * Room is text, so a label with letters or a leading zero keeps its form.
	 */
	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

}
