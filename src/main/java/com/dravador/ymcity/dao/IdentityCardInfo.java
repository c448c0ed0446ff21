/*
 * Holds a saved identity card as a row of T_IdentityCard: a name and a card number, with a
 * generated id and a flag marking the default card.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 身份证信息
 * 
 * @Title: IdentityCardInfo
 */
@DatabaseTable(tableName = "T_IdentityCard")
public class IdentityCardInfo implements Serializable {

	private static final long serialVersionUID = 4682822531239659755L;

	// 主键
	@DatabaseField(generatedId = true)
	private int id;

	// 姓名
	@DatabaseField(dataType = DataType.STRING)
	private String name;

	// 身份证号码
	@DatabaseField(dataType = DataType.STRING)
	private String identityId;

	// 是否默认
	@DatabaseField(dataType = DataType.BOOLEAN)
	private boolean isDefault;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * Nothing here clears the flag on other rows. Keeping a single default card means unsetting
	 * the previous default when a new one is set.
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

}
