/*
 * Singleton over the application context that looks up string resources by id or by name through
 * getIdentifier. A separate static helper decodes a drawable resource straight from its raw
 * stream.
 */
package com.dravador.ymcity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's resources: strings by id or by name, and drawables as bitmaps.
 */
public class MobileResource {

	private static MobileResource instance;

	private Context context;

	private MobileResource(Context context) {
		// Keeping the application context rather than the caller's means the long-lived singleton
		// never holds on to an activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the context from the first call is kept.
	 */
	public static synchronized MobileResource getInstance(Context context) {
		if (instance == null) {
			instance = new MobileResource(context);
		}
		return instance;
	}

	public String getString(int resId) {
		return context.getString(resId);
	}

	/**
	 * Looks the string up by its resource name; null when there is no string of that name.
	 */
	public String getString(String name) {
		int resId = context.getResources().getIdentifier(name, "string",
				context.getPackageName());
		if (resId == 0) {
			return null;
		}
		return context.getString(resId);
	}

	/**
	 * Decodes a drawable resource as RGB_565, which takes half the memory of the default ARGB_8888.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// The stream is closed in finally whether or not decoding succeeds; an error while closing
		// is dropped because the result is already decided by then.
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
