package com.dravador.ymcity.json;

/**
 * 修改用户个人信息请求. Field names are the JSON keys Gson writes; Gson leaves out fields that are still null.
 */
public class UserInfoChangeReqJson {

	// 用户编号
	private String userId;
	// 昵称
	private String nickName;
	// 性别: "1" 男, "2" 女
	private String sex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
