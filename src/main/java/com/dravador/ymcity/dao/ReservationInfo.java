/*
 * Maps one reservation to table T_Reservation through ORMLite annotations, each field a column
 * named after it, and also serves as a Serializable value. The primary key is the text reserveId,
 * so one reserveId identifies at most one row. Type and status codes sit beside their display
 * names, and the class keeps no link between a code and its name.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 我的预约
 * 
 * @Title: ReservationInfo
 */
@DatabaseTable(tableName = "T_Reservation")
public class ReservationInfo implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -5212718323706549275L;

	// 预约编号(主键)
	@DatabaseField(id = true, dataType = DataType.STRING)
	private String reserveId;

	// 预约类型(1:报修)
	@DatabaseField(dataType = DataType.INTEGER)
	private int reserveType;

	// 预约类型名称
	@DatabaseField(dataType = DataType.STRING)
	private String reserveTypeName;

	// 预约项目名称
	@DatabaseField(dataType = DataType.STRING)
	private String reserveItemName;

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

	/**
	 * ORMLite builds objects through this no-argument constructor when reading rows, so it must
	 * stay even though it does nothing.
	 */
	public ReservationInfo() {
	}

	/**
	 * Text, passed as the "reserveId" extra and read back with getStringExtra.
	 */
	public String getReserveId() {
		return reserveId;
	}

	public void setReserveId(String reserveId) {
		this.reserveId = reserveId;
	}

	/**
	 * The field note names only 1 (报修); the setter accepts any int without a check.
	 */
	public int getReserveType() {
		return reserveType;
	}

	public void setReserveType(int reserveType) {
		this.reserveType = reserveType;
	}

	public String getReserveTypeName() {
		return reserveTypeName;
	}

	public void setReserveTypeName(String reserveTypeName) {
		this.reserveTypeName = reserveTypeName;
	}

	public String getReserveItemName() {
		return reserveItemName;
	}

	public void setReserveItemName(String reserveItemName) {
		this.reserveItemName = reserveItemName;
	}

	/**
	 * Kept as text in the column; nothing here parses or checks the timestamp format.
	 */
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

	/**
	 * No range is enforced here, so any int, including 0 or a negative value, is saved as given.
	 */
	public int getAppraiseStar() {
		return appraiseStar;
	}

	public void setAppraiseStar(int appraiseStar) {
		this.appraiseStar = appraiseStar;
	}

}
