/*
 * Checks that starting BaiduLocationService delivers one location fix that lands in three places.
 * These are the application's location info, the shared preferences under the address, latitude,
 * longitude and city-code keys, and a single LocationInfo row. Destroying the service and then
 * advancing the main looper by a minute must add no further row.
 */
package com.dravador.ymcity.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravador.ymcity.AppTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.LocationInfo;
import com.dravador.ymcity.database.help.DBHelper;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.util.SharedPreferencesUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class BaiduLocationServiceTest extends AppTestCase {

	@Test
	public void theFixIsKeptInTheApplicationThePreferencesAndTheDatabase() throws Exception {
		YMCityApplication app = YMCityApplication.getInstance();
		ServiceController<BaiduLocationService> service = Robolectric.buildService(BaiduLocationService.class).create();
		// Idling the main looper runs the queued work that delivers the first fix before anything
		// is read back.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("南京市", app.getLocationInfo().getCity());
		SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance(app);
		assertEquals("江苏省南京市秦淮区中山南路", preferences.getString(Constants.ADDRESS));
		assertEquals("32.047731", preferences.getString(Constants.LATITUDE));
		assertEquals("118.784621", preferences.getString(Constants.LOGITUDE));
		assertEquals("315", preferences.getString(Constants.CITYCODE));
		List<LocationInfo> rows = DBHelper.getInstance(app).getDao(LocationInfo.class).queryForAll();
		assertEquals(1, rows.size());
		assertEquals("江苏省", rows.get(0).getProvince());
		assertEquals("江苏省南京市秦淮区中山南路", rows.get(0).getLocationDesc());

		// Once the service is destroyed, the next scan span brings no more fixes.
		service.destroy();
		// This advances the looper's clock rather than waiting in real time, so any location work
		// still scheduled within the minute would run here.
		shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
		assertEquals(1, DBHelper.getInstance(app).getDao(LocationInfo.class).queryForAll().size());
	}
}
