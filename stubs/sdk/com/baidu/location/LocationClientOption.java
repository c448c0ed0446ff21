/*
 * Stand-in for the Baidu location SDK's LocationClientOption, which no package registry serves:
 * holds the settings a LocationClient locates with (mode, GPS, coordinate type, scan span in
 * milliseconds, whether the fix carries an address).
 */
package com.baidu.location;

/**
 * 定位参数
 */
public class LocationClientOption {

	/**
	 * 定位模式
	 */
	public enum LocationMode {
		// 高精度模式
		Hight_Accuracy
	}

	// 定位模式
	private LocationMode locationMode = LocationMode.Hight_Accuracy;

	// 是否打开GPS
	private boolean openGps;

	// 坐标系
	private String coorType;

	// 定位间隔(毫秒)，小于1000只定位一次
	private int scanSpan;

	// 是否需要地址信息
	private boolean isNeedAddress;

	public LocationClientOption() {
	}

	public LocationMode getLocationMode() {
		return locationMode;
	}

	/**
	 * The SDK's LocationMode also has Battery_Saving and Device_Sensors; here the mode, GPS and
	 * coordinate type never change a fix.
	 */
	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public String getCoorType() {
		return coorType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public boolean isNeedAddress() {
		return isNeedAddress;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
