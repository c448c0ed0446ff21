/*
 * Lazily created singleton over the private preference file named by PREFERENCES_NAME, opened
 * through the application context. Every put opens its own editor and commits a single key.
 */
package com.dravador.ymcity.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file: strings and booleans stored under their keys.
 */
public class SharedPreferencesUtil {

	private static final String PREFERENCES_NAME = "ymcity";

	private static SharedPreferencesUtil instance;

	private SharedPreferences preferences;

	private SharedPreferencesUtil(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the context from the first call is kept.
	 */
	public static synchronized SharedPreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesUtil(context);
		}
		return instance;
	}

	/**
	 * Returns null when the key has never been written.
	 */
	public String getString(String key) {
		return preferences.getString(key, null);
	}

	public void putString(String key, String value) {
		// commit writes synchronously before it returns, so a value put here can be read back
		// straight away.
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * defValue comes back when the key has never been written.
	 */
	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
