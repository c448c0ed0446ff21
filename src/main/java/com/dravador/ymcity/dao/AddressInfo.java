/*
 * Holds one delivery address, with recipient name, phone and address text, as an ORMLite row of
 * T_Address that can also be passed around as a Serializable object.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 收货地址
 * 
 * @Title: AddressInfo
 */
@DatabaseTable(tableName = "T_Address")
public class AddressInfo implements Serializable {

	/**
	 * Fixed so serialized instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -5134460967955043313L;

	// 主键
	@DatabaseField(generatedId = true)
	private int id;

	// 收货人
	@DatabaseField(dataType = DataType.STRING)
	private String name;

	// 联系电话
	@DatabaseField(dataType = DataType.STRING)
	private String phone;

	// 详细地址
	@DatabaseField(dataType = DataType.STRING)
	private String address;

	/**
	 * The text columns accept null, since their annotations set no constraint.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
