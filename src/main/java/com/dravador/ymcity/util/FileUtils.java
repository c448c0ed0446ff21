/*
 * Finds the app's storage folder and decodes pictures from a uri in two passes. The first pass
 * reads only the bounds to choose a power-of-two sample size, and the second decodes at that size.
 */
package com.dravador.ymcity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Files of the app: where it stores them, and pictures read at a bounded size.
 */
public class FileUtils {

	private static Logger logger = Logger.getLogger(FileUtils.class);

	/**
	 * The app's folder on external storage, or its internal files folder when there is none.
	 */
	public static String getStorePath(Context context) {
		// getExternalFilesDir gives null when external storage is not available, hence the
		// fallback to internal storage.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Decodes the picture at uri (a content or file uri), halving its size until it holds at most
	 * maxNumOfPixels pixels. Returns null when it can't be read.
	 */
	public static Bitmap getBitmap(String uri, Context context, int maxNumOfPixels) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This pass allocates no pixels and only fills outWidth and outHeight; the stream is
			// used up, so decode opens the uri again for the real pass.
			opts.inJustDecodeBounds = true;
			decode(uri, context, opts);
			int sampleSize = 1;
			// Example: 4000x3000 with a limit of 1000000 gives 12000000 and then 3000000, and
			// stops at 1000x750 = 750000 with sampleSize 4. The long cast keeps the product from
			// overflowing int, and an outWidth of 0 (unreadable picture) leaves sampleSize at 1.
			while (opts.outWidth > 0 && (long) (opts.outWidth / sampleSize)
					* (opts.outHeight / sampleSize) > maxNumOfPixels) {
				sampleSize *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sampleSize;
			return decode(uri, context, opts);
		} catch (IOException e) {
			logger.error("getBitmap " + uri, e);
			return null;
		}
	}

	private static Bitmap decode(String uri, Context context, BitmapFactory.Options opts)
			throws IOException {
		InputStream is = context.getContentResolver().openInputStream(Uri.parse(uri));
		if (is == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(is, null, opts);
		} finally {
			is.close();
		}
	}
}
