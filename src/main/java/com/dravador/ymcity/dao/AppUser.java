/*
 * Keeps the login account as an ORMLite row of T_AppUser with a user id and a logged-in flag; the
 * registered User rides along on the object but has no column.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 登录账户
 * 
 * @Title: AppUser
 */
@DatabaseTable(tableName = "T_AppUser")
public class AppUser implements Serializable {

	/**
	 * Fixed serialization version for this class.
	 */
	private static final long serialVersionUID = -8219945542234702185L;

	/**
	 * The generated id has no accessors; rows are found by userId.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	// 用户编号
	@DatabaseField(columnName = "userId", dataType = DataType.STRING)
	private String userId;

	// 是否已登录
	@DatabaseField(columnName = "isLogin", dataType = DataType.BOOLEAN)
	private boolean isLogin;

	/**
	 * 注册用户信息. Filled by Gson from the login response; not a column. The User is kept in its own
	 * table and attached again by AccountManager after a read.
	 */
	private User regUser;

	/**
	 * Read from the userId column, the value rows are found by.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * Sets the value stored in the isLogin column.
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public User getRegUser() {
		return regUser;
	}

	/**
	 * Only sets the in-memory reference; nothing here writes the User to the database.
	 */
	public void setRegUser(User regUser) {
		this.regUser = regUser;
	}

}
