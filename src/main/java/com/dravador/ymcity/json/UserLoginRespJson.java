/*
 * Response model that adds one AppUser as data to SuperRespJson's inherited fields.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.AppUser;

public class UserLoginRespJson extends SuperRespJson {

	private AppUser data;

	public AppUser getData() {
		return data;
	}

	public void setData(AppUser data) {
		this.data = data;
	}
}
