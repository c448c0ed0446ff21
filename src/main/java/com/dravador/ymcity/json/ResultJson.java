/*
 * Plain holder for one address lookup result, with a getter and setter for each field.
 */
package com.dravador.ymcity.json;

import java.util.ArrayList;
import java.util.List;

public class ResultJson {

	/**
	 * Unlike location and the two lists, this field has no default and stays null until it is set.
	 */
	private AddressComponentJson addressComponent;
	/**
	 * 商圈
	 */
    private String bussiness;
    private String cityCode;
	/**
	 * 格式化的地址
	 */
    private String formatted_address;
    /**
     * Starts as an empty object, and both lists start empty, so their getters do not return null
     * unless a setter was given null.
     */
    private LocationJson location = new LocationJson();
    /**
     * Elements are typed only as Object, so callers must check or cast each one.
     */
    private List<Object> poiRegions = new ArrayList<Object>();
    private List<PoisJson> pois = new ArrayList<PoisJson>();

    public AddressComponentJson getAddressComponent() {
		return addressComponent;
	}
	public void setAddressComponent(AddressComponentJson addressComponent) {
		this.addressComponent = addressComponent;
	}
	public String getBussiness() {
		return bussiness;
	}
	public void setBussiness(String bussiness) {
		this.bussiness = bussiness;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getFormatted_address() {
		return formatted_address;
	}
	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}
	public LocationJson getLocation() {
		return location;
	}
	public void setLocation(LocationJson location) {
		this.location = location;
	}
	public List<Object> getPoiRegions() {
		return poiRegions;
	}
	public void setPoiRegions(List<Object> poiRegions) {
		this.poiRegions = poiRegions;
	}
	public List<PoisJson> getPois() {
		return pois;
	}
	public void setPois(List<PoisJson> pois) {
		this.pois = pois;
	}
}
