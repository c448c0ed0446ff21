/*
 * Looks up this app's own package through the package manager and returns its versionCode, or 0 if
 * the lookup throws.
 */
package com.dravador.ymcity.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class AppUtil {

	/**
	 * The manifest's versionCode; 0 when the package can't be read.
	 */
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
