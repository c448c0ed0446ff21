/*
 * Records one location fix (longitude, latitude, description, province, city) with upload and
 * active flags and an insert time. It is persisted in OrmLite table T_Location and is
 * Serializable. A boolean constructor can pre-fill the text fields with empty strings, and
 * toFileString joins the fix into one semicolon-separated line.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "T_Location")
public class LocationInfo implements Serializable {
	private static final long serialVersionUID = -714346411906426949L;
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(dataType = DataType.DOUBLE)
	private double longitude;// 经度
	@DatabaseField(dataType = DataType.DOUBLE)
	private double latitude;// 纬度
	@DatabaseField(dataType = DataType.STRING)
	private String locationDesc;// 位置描述
	@DatabaseField(dataType = DataType.STRING)
	private String province;// 省份
	@DatabaseField(dataType = DataType.STRING)
	private String city;// 市
	@DatabaseField(dataType = DataType.BOOLEAN)
	private boolean isUpLoad;// 是否上传
	@DatabaseField(dataType = DataType.BOOLEAN)
	private boolean isActive;// 是否活动中
	@DatabaseField(dataType = DataType.LONG)
	private long insertTime;// 插入时间

	/**
	 * This is the no-argument constructor OrmLite needs to build objects from rows; the text
	 * fields start as null.
	 */
	public LocationInfo() {
		super();
	}

	/**
	 * With true, city, description and province start as "" instead of null, while the coordinates
	 * stay 0.0, both flags stay false and insertTime stays 0.
	 */
	public LocationInfo(boolean initialization) {
		super();
		if (initialization) {
			this.setCity("");
			this.setLocationDesc("");
			this.setLocationDesc("");
			this.setProvince("");
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getLocationDesc() {
		return locationDesc;
	}

	public void setLocationDesc(String locationDesc) {
		this.locationDesc = locationDesc;
	}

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

	public boolean isUpLoad() {
		return isUpLoad;
	}

	public void setUpLoad(boolean isUpLoad) {
		this.isUpLoad = isUpLoad;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public long getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}

	/**
	 * Produces longitude;latitude;description;province;city, with values appended as they are and
	 * no escaping. For example, 120.1, 30.2, "Gate", "P" and "C" give "120.1;30.2;Gate;P;C", and a
	 * null text field appears as "null".
	 */
	public String toFileString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(longitude).append(";").append(latitude).append(";")
				.append(this.locationDesc).append(";").append(province)
				.append(";").append(city);
		return strBuilder.toString();
	}
}
