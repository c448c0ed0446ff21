package com.dravador.ymcity.json;

/**
 * 登录请求: mobilePhone or userName, plus password. Field names are the JSON keys Gson writes.
 */
public class UserLoginReqJson {

	// 手机号
	private String mobilePhone;
	// 用户名
	private String userName;
	// 密码
	private String password;

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
