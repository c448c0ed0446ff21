/*
 * Response model that adds a list of PropertyProject as data; the field is protected, so
 * subclasses can reach it directly.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.PropertyProject;

import java.util.List;

public class PropertyReservatRespJson extends SuperRespJson {

	protected List<PropertyProject> data;

	public List<PropertyProject> getData() {
		return data;
	}

	public void setData(List<PropertyProject> data) {
		this.data = data;
	}
}
