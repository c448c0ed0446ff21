/*
 * Response model that adds a data list of SignMemberInfo records to the fields inherited from
 * SuperRespJson.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.SignMemberInfo;

import java.util.List;

public class ActivitySignMembersRespJson extends SuperRespJson {

	private List<SignMemberInfo> data;

	public List<SignMemberInfo> getData() {
		return data;
	}

	public void setData(List<SignMemberInfo> data) {
		this.data = data;
	}
}
