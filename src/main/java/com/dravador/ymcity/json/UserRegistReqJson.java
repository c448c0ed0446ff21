package com.dravador.ymcity.json;

/**
 * 注册请求. Field names are the JSON keys Gson writes.
 */
public class UserRegistReqJson {

	// 手机号
	private String mobilePhone;
	// 用户名
	private String userName;
	// 密码
	private String password;
	// 设备类型
	private int deviceType;
	// 设备号
	private String deviceId;
	// 手机验证码, 由服务器校验
	private String smsCode;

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

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
}
