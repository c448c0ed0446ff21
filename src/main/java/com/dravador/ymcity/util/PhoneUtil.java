/*
 * Two static queries on the system: connectivity through ConnectivityManager, and the ANDROID_ID
 * setting through the content resolver.
 */
package com.dravador.ymcity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Facts about the phone: whether a network is connected, and the device's number.
 */
public class PhoneUtil {

	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// No active network gives null, and a network that exists but is not connected also counts
		// as unavailable, so both cases return false.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The device's Android id, which stays the same for this app on this device.
	 */
	public static String getDeviceNo(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
