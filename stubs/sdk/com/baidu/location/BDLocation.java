/*
 * Stand-in for the Baidu location SDK's BDLocation, which no package registry serves: one location
 * fix, holding the coordinates and, when an address was asked for, province, city, city code and
 * address.
 */
package com.baidu.location;

/**
 * 定位结果
 */
public class BDLocation {

	// 纬度
	private double latitude;

	// 经度
	private double longitude;

	// 省份
	private String province;

	// 城市
	private String city;

	// 城市编码
	private String cityCode;

	// 详细地址
	private String addrStr;

	/**
	 * Unlike the SDK's class, which also carries a location type and radius, this one holds only
	 * coordinates and address fields.
	 */
	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}
}
