/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, which no package registry serves: it accepts
 * the app's settings and page/session events and does nothing more; nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * 统计
 */
public class MobclickAgent {

	private MobclickAgent() {
	}

	/**
	 * Accepted; the stand-in has no log output to switch.
	 */
	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Accepted; no activity durations are tracked.
	 */
	public static void openActivityDurationTrack(boolean track) {
	}

	/**
	 * Accepted; there is no online configuration to fetch.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * Accepted; no session is recorded.
	 */
	public static void onResume(Context context) {
	}

	/**
	 * Accepted; no session is recorded.
	 */
	public static void onPause(Context context) {
	}

	/**
	 * Accepted; no page view is recorded.
	 */
	public static void onPageEnd(String pageName) {
	}
}
