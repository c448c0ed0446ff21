package com.dravador.ymcity.json;

/**
 * 修改小区信息请求. Each location value is two ids joined by "-", e.g. "12-3".
 */
public class VillageInfoChangeReqJson {

	// 用户编号
	private String userId;
	// 小区-期
	private String village;
	// 楼号-单元
	private String building;
	// 楼层-房号
	private String room;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getVillage() {
		return village;
	}

	public void setVillage(String village) {
		this.village = village;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}
}
