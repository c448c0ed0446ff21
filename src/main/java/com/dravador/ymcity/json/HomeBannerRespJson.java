/*
 * Response model that adds a data list of BannerAdInfo entries to the fields inherited from
 * SuperRespJson.
 */
package com.dravador.ymcity.json;

import com.dravador.ymcity.dao.BannerAdInfo;

import java.util.List;

public class HomeBannerRespJson extends SuperRespJson {

	private List<BannerAdInfo> data;

	public List<BannerAdInfo> getData() {
		return data;
	}

	public void setData(List<BannerAdInfo> data) {
		this.data = data;
	}
}
