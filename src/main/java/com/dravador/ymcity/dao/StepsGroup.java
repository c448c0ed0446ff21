/*
 * Groups pedometer records under one date, with a display name and an integer date value, for
 * sectioned list display.
 */
package com.dravador.ymcity.dao;

import java.io.Serializable;
import java.util.List;

/**
 *
 * @Description: 用于分组显示的列表
 *
 */
public class StepsGroup implements Serializable {
	private static final long serialVersionUID = 7089759414781007287L;
	private String dateName;
	private int dateValue;
	/**
	 * The setter stores the caller's list itself, so later changes to it show here; serializing
	 * the group also serializes every element, so each must be serializable.
	 */
	private List<PedometerInfo> pedometerInfos;

	public String getDateName() {
		return dateName;
	}

	public void setDateName(String dateName) {
		this.dateName = dateName;
	}

	public int getDateValue() {
		return dateValue;
	}

	public void setDateValue(int dateValue) {
		this.dateValue = dateValue;
	}

	public List<PedometerInfo> getPedometerInfos() {
		return pedometerInfos;
	}

	public void setPedometerInfos(List<PedometerInfo> pedometerInfos) {
		this.pedometerInfos = pedometerInfos;
	}
}
