/*
 * Holds one complaint or suggestion as a row of T_Feedback, keyed by the server's complaint id as
 * a string primary key. The row also stores type, target, time, phone, description, status code
 * and name, and the user's rating text and stars. The list of handling steps has no column, so it
 * travels only through JSON or Java serialization and is lost in the database. Because complaintId
 * is not a generated id, createOrUpdate on the same complaint replaces the earlier row instead of
 * adding a second one.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 投诉建议
 * 
 * @Title: FeedbackInfo
 */
@DatabaseTable(tableName = "T_Feedback")
public class FeedbackInfo implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -3821528567574321014L;

	// 投诉编号(主键)
	@DatabaseField(id = true, dataType = DataType.STRING)
	private String complaintId;

	// 投诉类型名称
	@DatabaseField(dataType = DataType.STRING)
	private String complaintTypeName;

	// 投诉对象
	@DatabaseField(dataType = DataType.STRING)
	private String complaintTarget;

	// 提交时间
	@DatabaseField(dataType = DataType.STRING)
	private String createTime;

	// 联系电话
	@DatabaseField(dataType = DataType.STRING)
	private String phone;

	// 问题描述
	@DatabaseField(dataType = DataType.STRING)
	private String remark;

	// 状态
	@DatabaseField(dataType = DataType.INTEGER)
	private int status;

	// 状态名称
	@DatabaseField(dataType = DataType.STRING)
	private String statusName;

	// 评价内容
	@DatabaseField(dataType = DataType.STRING)
	private String appraise;

	// 评价星级
	@DatabaseField(dataType = DataType.INTEGER)
	private int appraiseStar;

	// 处理记录(不存库)
	private List<ComplaintProcess> complaintProcessList;

	/**
	 * ORMLite and Gson use this empty constructor to build an instance before filling its fields.
	 */
	public FeedbackInfo() {
	}

	/**
	 * Text, passed as the "complaintId" extra and read back with getStringExtra.
	 */
	public String getComplaintId() {
		return complaintId;
	}

	/**
	 * This must be set before the row is saved, since it is the primary key. Two saves with the
	 * same value address the same row.
	 */
	public void setComplaintId(String complaintId) {
		this.complaintId = complaintId;
	}

	public String getComplaintTypeName() {
		return complaintTypeName;
	}

	public void setComplaintTypeName(String complaintTypeName) {
		this.complaintTypeName = complaintTypeName;
	}

	public String getComplaintTarget() {
		return complaintTarget;
	}

	public void setComplaintTarget(String complaintTarget) {
		this.complaintTarget = complaintTarget;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Nothing here keeps statusName in step with status, so set both together.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getAppraise() {
		return appraise;
	}

	public void setAppraise(String appraise) {
		this.appraise = appraise;
	}

	public int getAppraiseStar() {
		return appraiseStar;
	}

	/**
	 * appraiseStar is 0 until set, so 0 cannot tell an unrated complaint apart from a rating of
	 * zero.
	 */
	public void setAppraiseStar(int appraiseStar) {
		this.appraiseStar = appraiseStar;
	}

	/**
	 * Filled from JSON only; it has no column, so a complaint read back from the database has a
	 * null list.
	 */
	public List<ComplaintProcess> getComplaintProcessList() {
		return complaintProcessList;
	}

	/**
	 * The list is kept as passed, without copying.
	 */
	public void setComplaintProcessList(List<ComplaintProcess> complaintProcessList) {
		this.complaintProcessList = complaintProcessList;
	}

}
