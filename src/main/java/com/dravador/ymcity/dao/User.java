/*
 * Maps a registered user to ORMLite table T_User. The generated id has no accessors, and
 * userProfile has no @DatabaseField, so saving a User writes only the scalar fields and a User
 * read back has a null userProfile until setUserProfile is called.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 注册用户
 * 
 * @Title: User
 */
@DatabaseTable(tableName = "T_User")
public class User implements Serializable {

	/**
	 * Keeping this value fixed lets earlier serialized User objects still be read back; a new
	 * value makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 5779226300133607922L;

	/**
	 * The generated id has no accessors; rows are found by userId.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	// 用户编号
	@DatabaseField(columnName = "userId", dataType = DataType.STRING)
	private String userId;

	// 用户名
	@DatabaseField(dataType = DataType.STRING)
	private String userName;

	// 昵称
	@DatabaseField(columnName = "nickName", dataType = DataType.STRING)
	private String nickName;

	// 手机号码
	@DatabaseField(dataType = DataType.STRING)
	private String mobilePhone;

	// 论坛密码
	@DatabaseField(dataType = DataType.STRING)
	private String bbsPassword;

	/**
	 * 用户资料. Filled by Gson from the login response; not a column. The profile is kept in its own
	 * table and attached again by AccountManager after a read.
	 */
	private UserProfile userProfile;

	public String getUserId() {
		return userId;
	}

	/**
	 * userId is a plain column, not declared unique, so nothing here stops two rows sharing one
	 * userId.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getBbsPassword() {
		return bbsPassword;
	}

	public void setBbsPassword(String bbsPassword) {
		this.bbsPassword = bbsPassword;
	}

	public UserProfile getUserProfile() {
		return userProfile;
	}

	/**
	 * Setting a profile here does not save it; it lives only on this object.
	 */
	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}

}
