/*
 * Plain request model with a getter and setter for a complaint id, a star rating, appraisal text
 * and a user id; it validates none of them.
 */
package com.dravador.ymcity.json;

public class ComplaintAppraiseReqJson {

	private String complaintId;
	/**
	 * A primitive int, so it reads 0 when never set, and no range is enforced.
	 */
	private int appraiseStar;
	private String appraise;
	private String userId;

	public String getComplaintId() {
		return complaintId;
	}

	public void setComplaintId(String complaintId) {
		this.complaintId = complaintId;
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
