/*
 * Stand-in for the Baidu location SDK's LocationClient, which no package registry serves: once
 * started, it delivers a fix to each registered listener on the main looper, and again every scan
 * span (milliseconds) while started when the span is at least 1000; stop() ends it. The fix is read
 * from the setting file "/baidu-location.properties" on the class path (keys latitude, longitude,
 * province, city, cityCode, address, in UTF-8); without a readable setting no fix is delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 定位客户端
 */
public class LocationClient {

	private static final String TAG = LocationClient.class.getSimpleName();

	/** Class-path name of the setting that holds the fix. */
	private static final String SETTING = "/baidu-location.properties";

	/** Scan spans below this many milliseconds ask for a single fix. */
	private static final int MIN_SCAN_SPAN = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	/** Delivers one fix and, while started with a long enough span, schedules the next one. */
	private final Runnable locateTask = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readLocation();
			// The SDK still calls its listeners when locating fails, passing an error location
			// type; this stub calls none when the setting is missing or bad.
			if (location != null) {
				List<BDLocationListener> targets;
				synchronized (listeners) {
					targets = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(location);
				}
			}
			int span = option.getScanSpan();
			if (started && span >= MIN_SCAN_SPAN) {
				handler.postDelayed(this, span);
			}
		}
	};

	/**
	 * The context is taken as the SDK takes it; the stand-in needs nothing from it.
	 */
	public LocationClient(Context context) {
	}

	/**
	 * Adds a listener that gets every fix from now on; adding the same listener twice has no effect.
	 */
	public void registerLocationListener(BDLocationListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Removes a listener: it gets no fix from now on.
	 */
	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Sets the option used for the fixes from now on; null keeps the current one.
	 */
	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	/**
	 * Starts locating: the first fix is posted to the main looper at once. Does nothing when
	 * already started.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(locateTask);
	}

	/**
	 * Stops locating: fixes not yet delivered are dropped.
	 */
	public void stop() {
		started = false;
		handler.removeCallbacks(locateTask);
	}

	/**
	 * Builds a fix from the setting file, or returns null when it is missing or unreadable. The
	 * address fields are filled only when the option asks for an address.
	 */
	private BDLocation readLocation() {
		InputStream in = LocationClient.class.getResourceAsStream(SETTING);
		if (in == null) {
			Log.w(TAG, "no " + SETTING + " on the class path: no fix");
			return null;
		}
		Properties setting = new Properties();
		try {
			setting.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.w(TAG, "cannot read " + SETTING + ": no fix", e);
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
		BDLocation location = new BDLocation();
		try {
			// The file is re-read for every fix and its coordinates are taken as written. The stub
			// ignores coorType, openGps and the location mode, whereas the SDK gives coordinates
			// in the coordinate system asked for.
			location.setLatitude(Double.parseDouble(setting.getProperty("latitude", "").trim()));
			location.setLongitude(Double.parseDouble(setting.getProperty("longitude", "").trim()));
		} catch (NumberFormatException e) {
			Log.w(TAG, "bad latitude/longitude in " + SETTING + ": no fix", e);
			return null;
		}
		if (option.isNeedAddress()) {
			location.setProvince(setting.getProperty("province"));
			location.setCity(setting.getProperty("city"));
			location.setCityCode(setting.getProperty("cityCode"));
			location.setAddrStr(setting.getProperty("address"));
		}
		return location;
	}
}
