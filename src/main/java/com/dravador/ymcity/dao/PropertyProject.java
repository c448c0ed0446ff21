/*
 * Pairs an option key with its display text and carries no ORMLite annotations, so it is only held
 * in memory or serialized.
 */
package com.dravador.ymcity.dao;

import java.io.Serializable;

/**
 * 物业选项(报修项目、投诉类型)
 * 
 * @Title: PropertyProject
 */
public class PropertyProject implements Serializable {

	/**
	 * Fixed version id; this class has no table mapping.
	 */
	private static final long serialVersionUID = 7014390491792904599L;
	// 选项键(提交时使用)
	private String optionsKey;
	// 选项名称(显示用)
	private String optionsValue;

	/**
	 * Null until setOptionsKey runs; nothing here checks that a key was set.
	 */
	public String getOptionsKey() {
		return optionsKey;
	}

	public void setOptionsKey(String optionsKey) {
		this.optionsKey = optionsKey;
	}

	public String getOptionsValue() {
		return optionsValue;
	}

	public void setOptionsValue(String optionsValue) {
		this.optionsValue = optionsValue;
	}

}
