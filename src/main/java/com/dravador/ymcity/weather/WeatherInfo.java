/*
 * Holds three text values of a weather reply: the weather description and the low and high
 * temperatures, all kept as Strings with plain getters and setters.
 */
package com.dravador.ymcity.weather;

/**
 * 天气属性(天气接口返回的 retData)
 *
 *
 */
public class WeatherInfo {
	private String weather; // 天气情况
	private String l_tmp; // 最低气温
	private String h_tmp; // 最高气温

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getL_tmp() {
		return l_tmp;
	}

	public void setL_tmp(String l_tmp) {
		this.l_tmp = l_tmp;
	}

	public String getH_tmp() {
		return h_tmp;
	}

	public void setH_tmp(String h_tmp) {
		this.h_tmp = h_tmp;
	}
}
