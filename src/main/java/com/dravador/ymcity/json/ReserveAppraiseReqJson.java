/*
 * Request model shaped like the complaint appraisal model but keyed by reserveId, with protected
 * fields that a subclass can reach directly.
 */
package com.dravador.ymcity.json;

public class ReserveAppraiseReqJson {

	protected String reserveId;
	/**
	 * Primitive int, so it is 0 when unset, and any value is accepted.
	 */
	protected int appraiseStar;
	protected String appraise;
	protected String userId;

	public String getReserveId() {
		return reserveId;
	}

	public void setReserveId(String reserveId) {
		this.reserveId = reserveId;
	}

	public int getAppraiseStar() {
		return appraiseStar;
	}

	public void setAppraiseStar(int appraiseStar) {
		this.appraiseStar = appraiseStar;
	}

	public String getAppraise() {
		return appraise;
	}

	public void setAppraise(String appraise) {
		this.appraise = appraise;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
