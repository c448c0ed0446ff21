/*
 * Sends an asynchronous GET for weather data by city pinyin and passes the response to the
 * caller's handler. getInstance stores the context in a static field before building the instance,
 * so the URL field initializer and the request headers read resources from that context.
 */
package com.dravador.ymcity.weather;

import android.content.Context;
import android.text.TextUtils;

import com.dravador.ymcity.R;
import com.dravador.ymcity.util.MobileResource;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

public class WeatherInfoUtil {
	private AsyncHttpClient asyncHttpClient;
	private final String WEATHER_BASE_URL = MobileResource.getInstance(mContext).getString(R.string.weather_base_url);
	private static Context mContext;
	
	public static WeatherInfoUtil getInstance(Context context) {
		mContext=context;
		return new WeatherInfoUtil();
	}

	public WeatherInfoUtil() {
		asyncHttpClient = new AsyncHttpClient();
	}

	public void getWeatherInfo(String locationPinyin, ResponseHandlerInterface responseHandler) {
		// A null or empty pinyin sends nothing, and the handler is never called.
		if (!TextUtils.isEmpty(locationPinyin)) {
			String params="?citypinyin="+locationPinyin;
			asyncHttpClient.addHeader("apikey", MobileResource.getInstance(mContext).getString(R.string.apikey));
			asyncHttpClient.addHeader("Accept-Charset", "UTF-8");
			asyncHttpClient.get(WEATHER_BASE_URL+params, responseHandler);   
		}
	}
}
