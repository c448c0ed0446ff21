/*
 * Serializable delivery-address type that declares no fields, so an instance carries no values.
 */
package com.dravador.ymcity.entity;

import java.io.Serializable;

/**
 * 收货地址(地址选择页返回的"ADDRESS"结果)
 * 
 */
public class AddressDetail implements Serializable {
	private static final long serialVersionUID = -780559323918183647L;

	public AddressDetail() {
	}

}
