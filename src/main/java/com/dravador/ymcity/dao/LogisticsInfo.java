/*
 * Holds one tracking step of an order's delivery: a state text and its time as a string. It has no
 * table mapping, and the date is kept as given, so sorting steps by it compares text.
 */
package com.dravador.ymcity.dao;

import java.io.Serializable;

/**
 * 订单物流跟踪信息
 * 
 * @Title: LogisticsInfo
 */
public class LogisticsInfo implements Serializable {

	/**
	 * Fixed version id; this class has no table mapping.
	 */
	private static final long serialVersionUID = -6559815627939816297L;
	// 物流状态
	private String state;
	// 时间
	private String date;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
