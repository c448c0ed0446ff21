/*
 * Stand-in for the Umeng push SDK's UTrack, which no package registry serves: one per process; it
 * accepts message-click reports and records nothing outward.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * 推送统计
 */
public class UTrack {

	private static UTrack instance;

	private UTrack() {
	}

	/**
	 * Returns the process-wide tracker; the context is not needed by the stand-in.
	 */
	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	/**
	 * Accepted; nothing is reported.
	 */
	public void trackMsgClick(UMessage msg) {
	}
}
