/*
 * Runs as a started service that keeps the Baidu location SDK polling and stores each fix that
 * comes with an address. onCreate wires the client to this listener and starts it.
 * onReceiveLocation saves the SDK's own address when present; otherwise it calls the Baidu
 * reverse-geocoding web API and saves when that replies. Saving pushes the fix to the application
 * object, to shared preferences and to the database, and onDestroy stops the client and detaches
 * the listener.
 */
package com.dravador.ymcity.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.LocationInfo;
import com.dravador.ymcity.database.help.DBManager;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.json.AllJson;
import com.dravador.ymcity.json.ResultJson;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.apache.log4j.Logger;

public class BaiduLocationService extends Service implements
		BDLocationListener {

	private static final String TAG=BaiduLocationService.class.getSimpleName();
	private static Logger logger = Logger.getLogger(YMCityApplication.class);
	/**
	 * Created in onCreate; onDestroy relies on it being set, while stopLocation also tolerates
	 * null.
	 */
	private LocationClient locationClient;
	private YMCityApplication ymCityApplication;
	private SharedPreferencesUtil sharedPreferencesUtil;
	private DBManager<LocationInfo> dbManager;
	/**
	 * Built lazily on the first reverse-geocoding request and reused for later ones.
	 */
	private AsyncHttpClient asyncHttpClient;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ymCityApplication = YMCityApplication.getInstance();
		sharedPreferencesUtil = SharedPreferencesUtil.getInstance(ymCityApplication);
		dbManager = new DBManager<LocationInfo>();

		locationClient = new LocationClient(ymCityApplication);
		// Registering before start ensures the very first fix already reaches onReceiveLocation.
		locationClient.registerLocationListener(this);
		
	    startLocation();		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		logger.warn("onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logger.warn("onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		logger.warn("onDestroy");
		// The client is stopped before the listener is unregistered, so no fix is delivered to a
		// listener that is being torn down.
		stopLocation();
		locationClient.unRegisterLocationListener(this);
		super.onDestroy();
	}

	public void startLocation(){				
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 是否打开GPS
		option.setOpenGps(true);
		// 设置坐标系
		option.setCoorType("bd09ll");
		// The SDK reads this span as milliseconds, so a fix is requested about every 50 seconds
		// rather than once.
		option.setScanSpan(50000);
		// Asking the SDK for the address lets onReceiveLocation usually skip the web lookup.
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}
	
	public void stopLocation(){
		if(locationClient!=null){
			locationClient.stop();
		}
	}
	
	private String getMetaData(String key){
		// Stays empty when the package lookup throws NameNotFoundException, and the request URL
		// then carries an empty key.
		String value="";
		ApplicationInfo appInfo;
		try {
			appInfo = ymCityApplication.getPackageManager().getApplicationInfo(ymCityApplication.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle=appInfo.metaData;
			
			value=bundle.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * location is final so the callback saves the coordinates of the fix that triggered this
	 * lookup, not those of a later fix.
	 */
	private void requestAddress(final BDLocation location){
		StringBuilder buffer=new StringBuilder();
		// The key comes from the manifest meta-data entry baiduAk, and the coordinates go in
		// latitude,longitude order, as the bd09ll values delivered by the client.
		buffer.append("http://api.map.baidu.com/geocoder/v2/?ak=").append(getMetaData("baiduAk")).append("&location=")
		.append(location.getLatitude()).append(",").append(location.getLongitude())
		.append("&output=json&pois=1");
		
		if(asyncHttpClient==null){
			asyncHttpClient=new AsyncHttpClient();
		}
		asyncHttpClient.get(buffer.toString(),new AbsHttpResponse<AllJson>(AllJson.class) {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String response, AllJson json) {
				logger.error(throwable.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response,
					AllJson json) {
				ResultJson resutlJson=json.getResult();
				// A reply without a result object, or with an empty formatted address, is dropped
				// and nothing is saved.
				if(resutlJson!=null){
					Log.i("onSuccess:", json.toString());
					String addrStr=resutlJson.getFormatted_address();
					if(addrStr!=null && !"".equals(addrStr)){
						logger.warn(new StringBuilder(TAG).append("---success---").append(addrStr).toString());
						saveLocationInfo(location, addrStr);
					}
				}
			}
			
		});		
	}
	
	private void saveLocationInfo(BDLocation location,String address){
		logger.warn(new StringBuilder(TAG).append("---saveLocationInfo---").append(address).toString());

		LocationInfo locationInfo = new LocationInfo();
		// The city code is not set on the record; it only goes to preferences, where
		// String.valueOf stores a null code as the text null.
		String cityCode = location.getCityCode();
		locationInfo.setCity(location.getCity());
		locationInfo.setProvince(location.getProvince());
		
		locationInfo.setLatitude(location.getLatitude());
		locationInfo.setLongitude(location.getLongitude());
		
		locationInfo.setLocationDesc(address);
		// Stamps the record with the wall-clock save time in milliseconds.
		locationInfo.setInsertTime(System.currentTimeMillis());
		
		// Publishes the newest fix on the application object so other code can read it without
		// touching the database.
		ymCityApplication.setLocationInfo(locationInfo);
		
		//保存到配置信息中
		sharedPreferencesUtil.putString(Constants.ADDRESS, locationInfo.getLocationDesc());
		sharedPreferencesUtil.putString(Constants.LOGITUDE, String.valueOf(locationInfo.getLongitude()));
		sharedPreferencesUtil.putString(Constants.LATITUDE, String.valueOf(locationInfo.getLatitude()));
		sharedPreferencesUtil.putString(Constants.CITYCODE, String.valueOf(cityCode));
		
		// The database write comes last, after the in-memory copy and the preference copy are
		// already updated.
		dbManager.create(locationInfo);
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Null fixes are ignored, and an empty SDK address falls through to the web lookup instead
		// of being saved blank.
		if (location!=null){		
			String addrStr=location.getAddrStr();
			if(addrStr!=null && !"".equals(addrStr)){
				logger.warn(new StringBuilder(TAG).append("------").append(addrStr).toString());
				saveLocationInfo(location, addrStr);
			}else{
				//百度sdk没有获取到时，手动去获取				
		        requestAddress(location);
			}
		}		
	}
	
}
