/*
 * Unpersisted pair of a month label and whether the activity was joined that month.
 */
package com.dravador.ymcity.dao;

public class Month {
	private String month;
	private boolean state;//true:已参加过活动;false:未参加;
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public boolean getState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
	}
}
