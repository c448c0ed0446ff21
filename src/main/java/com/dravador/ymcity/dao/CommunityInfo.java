/*
 * Holds one pick-list entry for a community, building or house, pairing a dashed id path with a
 * matching dashed name path. It has no table mapping.
 */
package com.dravador.ymcity.dao;

import java.io.Serializable;

/**
 * 小区/楼栋/房屋选择项
 * 
 * @Title: CommunityInfo
 */
public class CommunityInfo implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 731064092061727888L;
	// 编号,形如 "上级编号-本级编号"
	private String ids;
	// 名称,形如 "上级名称-本级名称"
	private String names;

	/**
	 * Two ids joined by a dash, e.g. "12-3". The village screen splits on "-" and parses both
	 * parts as integers, so both must be present and numeric.
	 */
	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	/**
	 * Two names joined by a dash in the same order as ids, e.g. "花园小区-二期".
	 */
	public String getNames() {
		return names;
	}

	/**
	 * ids and names are set separately, and nothing here keeps their parts in step with each
	 * other.
	 */
	public void setNames(String names) {
		this.names = names;
	}

}
