/*
 * Maps a user's profile to ORMLite table T_UserProfile, tied to a user only by the userId text
 * column with no foreign key. The address is a chain of id and name pairs from village through
 * stage, building, unit and room, with floor held only as an id. Each pair is stored side by side,
 * and nothing here keeps an id in step with its name.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户资料(性别及小区、楼栋、房号)
 * 
 * @Title: UserProfile
 */
@DatabaseTable(tableName = "T_UserProfile")
public class UserProfile implements Serializable {

	/**
	 * Fixed so profiles serialized earlier still deserialize; a new value breaks reading them
	 * back.
	 */
	private static final long serialVersionUID = -1520805354066301386L;

	/**
	 * The generated id has no accessors; rows are found by userId.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	// 用户编号
	@DatabaseField(columnName = "userId", dataType = DataType.STRING)
	private String userId;

	// 性别(1:男 2:女)
	@DatabaseField(columnName = "sex", dataType = DataType.INTEGER)
	private int sex;

	// 小区编号
	@DatabaseField(columnName = "villageId", dataType = DataType.INTEGER)
	private int villageId;

	// 小区名称
	@DatabaseField(columnName = "villageName", dataType = DataType.STRING)
	private String villageName;

	// 期编号
	@DatabaseField(columnName = "stageId", dataType = DataType.INTEGER)
	private int stageId;

	// 期名称
	@DatabaseField(columnName = "stageName", dataType = DataType.STRING)
	private String stageName;

	// 楼栋编号
	@DatabaseField(columnName = "buildingId", dataType = DataType.INTEGER)
	private int buildingId;

	// 楼栋名称
	@DatabaseField(columnName = "buildingName", dataType = DataType.STRING)
	private String buildingName;

	// 单元编号
	@DatabaseField(columnName = "unitId", dataType = DataType.INTEGER)
	private int unitId;

	// 单元名称
	@DatabaseField(columnName = "unitName", dataType = DataType.STRING)
	private String unitName;

	// 楼层编号
	@DatabaseField(dataType = DataType.INTEGER)
	private int floorId;

	// 房号编号
	@DatabaseField(columnName = "roomId", dataType = DataType.INTEGER)
	private int roomId;

	// 房号名称
	@DatabaseField(columnName = "roomName", dataType = DataType.STRING)
	private String roomName;

	public String getUserId() {
		return userId;
	}

	/**
	 * No uniqueness is declared on userId, so several profile rows may share one user.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The field note gives 1 and 2; a new object returns 0 until setSex runs, and no other value
	 * is rejected.
	 */
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * Ids default to 0 on a new object, so 0 cannot be told apart from an unset village here.
	 */
	public int getVillageId() {
		return villageId;
	}

	public void setVillageId(int villageId) {
		this.villageId = villageId;
	}

	public String getVillageName() {
		return villageName;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

	public int getStageId() {
		return stageId;
	}

	public void setStageId(int stageId) {
		this.stageId = stageId;
	}

	public String getStageName() {
		return stageName;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	public int getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(int buildingId) {
		this.buildingId = buildingId;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	/**
	 * floorId sets no columnName, so ORMLite names its column after the field, floorId, the same
	 * name the other fields set explicitly.
	 */
	public int getFloorId() {
		return floorId;
	}

	public void setFloorId(int floorId) {
		this.floorId = floorId;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/**
	 * roomName is whatever text the setter got; it is not derived from roomId.
	 */
	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

}
