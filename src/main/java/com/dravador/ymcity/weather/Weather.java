/*
 * Holds a weather response: an error code, an error message and the WeatherInfo data object.
 */
package com.dravador.ymcity.weather;

/**
 * 天气信息实体类
 *
 *
 */
public class Weather {
	private int errNum; // 返回错误码
	private String errMsg;
	private WeatherInfo retData; // 天气属性对象

	public WeatherInfo getWeatherinfo() {
		return retData;
	}

	public void setWeatherinfo(WeatherInfo weatherinfo) {
		this.retData = weatherinfo;
	}
}
