/*
 * Request model that carries a single signId string through a getter and setter.
 */
package com.dravador.ymcity.json;

public class TuanCancelReqJson {

	private String signId;

	public String getSignId() {
		return signId;
	}

	public void setSignId(String signId) {
		this.signId = signId;
	}
}
