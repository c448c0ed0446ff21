/*
 * Persists one repair item with its reference fee and a suffix, all strings, in OrmLite table
 * T_PropertyServerInfo, plus a generated id.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * @Title: PropertyServerFeeInfo
 */
@DatabaseTable(tableName = "T_PropertyServerInfo")
public class PropertyServerFeeInfo implements Serializable {

	private static final long serialVersionUID = -7469454074058398979L;
	/**
	 * This generated id has no getter or setter, so it is only filled and used by the row mapping.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(dataType = DataType.STRING)
	private String repairIems;

	@DatabaseField(dataType = DataType.STRING)
	private String referenceFee;

	@DatabaseField(dataType = DataType.STRING)
	private String suffix;
	 
	public String getRepairIems() {
		return repairIems;
	}

	public void setRepairIems(String repairIems) {
		this.repairIems = repairIems;
	}

	/**
	 * The fee is text, so any arithmetic must parse it first; the suffix is stored separately and
	 * is not appended here.
	 */
	public String getReferenceFee() {
		return referenceFee;
	}

	public void setReferenceFee(String referenceFee) {
		this.referenceFee = referenceFee;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
  
	

}
