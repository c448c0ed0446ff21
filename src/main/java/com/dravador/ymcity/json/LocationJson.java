/*
 * Latitude and longitude of a reverse-geocoding result; both stay 0.0 when the keys are missing.
 */
package com.dravador.ymcity.json;

/**
 * 逆地理编码结果中的坐标 (百度坐标系).
 */
public class LocationJson {

	// 纬度
	private double lat;
	// 经度
	private double lng;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
