/*
 * Gson target for the address-component object of a reverse-geocoding reply, holding province,
 * city, district and street as text.
 */
package com.dravador.ymcity.json;

/**
 * 逆地理编码结果中的地址组成部分.
 */
public class AddressComponentJson {

	// 省
	private String province;
	// 城市
	private String city;
	// 区县
	private String district;
	// 街道
	private String street;

	/**
	 * Each part is null when the reply leaves its key out.
	 */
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

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}
}
