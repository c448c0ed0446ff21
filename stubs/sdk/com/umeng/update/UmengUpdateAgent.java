/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent, which no package registry serves: keeps the
 * listeners and options the app sets. A check (update or forceUpdate) contacts nothing and reports
 * "no update" (status 1, no response) to the update listener on the main looper, so the update
 * dialog is never shown.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 自动更新
 */
public class UmengUpdateAgent {

	/** Status a check reports when there is no newer version. */
	private static final int STATUS_NO_UPDATE = 1;

	private static volatile UmengUpdateListener updateListener;

	private static volatile UmengDialogButtonListener dialogListener;

	private static volatile boolean updateOnlyWifi = true;

	private static volatile boolean updateAutoPopup = true;

	private UmengUpdateAgent() {
	}

	/**
	 * Sets the listener that gets the outcome of later checks; null removes it.
	 */
	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * Sets the listener for the update dialog's buttons; null removes it.
	 */
	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	/**
	 * Keeps whether checks run only on Wi-Fi. Checks here contact nothing, so it changes no outcome.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	/**
	 * Keeps whether an offered update opens the dialog by itself. No update is ever offered here.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	/**
	 * Puts the options back to their start values and removes both listeners.
	 */
	public static void setDefault() {
		updateListener = null;
		dialogListener = null;
		updateOnlyWifi = true;
		updateAutoPopup = true;
	}

	/**
	 * Checks for an update: reports "no update" to the current listener.
	 */
	public static void update(Context context) {
		check();
	}

	/**
	 * Checks for an update whatever the options say: reports "no update" to the current listener.
	 */
	public static void forceUpdate(Context context) {
		check();
	}

	/**
	 * Would show the dialog for an offered update. The stand-in never offers one and the response
	 * carries nothing to show, so there is no dialog and the dialog listener is not called.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}

	/**
	 * Posts the outcome to the main looper for the listener set at the time of the check.
	 */
	private static void check() {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}
}
