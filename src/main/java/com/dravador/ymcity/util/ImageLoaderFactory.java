/*
 * Builds one shared Universal Image Loader instance and one shared set of display options, each
 * created lazily on its first request. Callers get the loader from getImageLoader and pass the
 * options from getImageLoaderOption when they display an image. Both results are stored in static
 * fields, so the arguments passed on the first call decide the setup for the whole process.
 */
package com.dravador.ymcity.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderFactory {
		private static ImageLoader imageLoader;
		private static final int maxMemory = (int) Runtime.getRuntime()
				.maxMemory();
		/**
		 * The memory cache gets one sixth of the maximum heap; e.g. a 192 MB heap gives 32 MB, and
		 * the disk cache is set to five times that.
		 */
		private static final int cacheSize = maxMemory / 6;
		private static DisplayImageOptions options;

		public static ImageLoader getImageLoader(Context mContext, int width,
				int height) {
			// After the first call the loader is returned unchanged, so the width, height and
			// context passed later have no effect.
			if (imageLoader == null) {
				File cacheDir = StorageUtils.getOwnCacheDirectory(mContext.getApplicationContext(),
						"imageloader/Cache");

				ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
						mContext);

				// Passing 0 for both width and height keeps the library's default size limit for
				// decoded images in the memory cache.
				if (width != 0 || height != 0) {
					config.memoryCacheExtraOptions(width, height);
				}
				config.threadPoolSize(3)
						.threadPriority(Thread.NORM_PRIORITY - 2)
						.denyCacheImageMultipleSizesInMemory()
						.memoryCache(
								new UsingFreqLimitedMemoryCache(cacheSize))
						.memoryCacheSize(cacheSize).discCacheSize(cacheSize * 5)
						.discCacheFileNameGenerator(new Md5FileNameGenerator())
						.tasksProcessingOrder(QueueProcessingType.LIFO)
						.discCacheFileCount(50)
						.discCache(new UnlimitedDiskCache(cacheDir))
						.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
						.imageDownloader(new BaseImageDownloader(mContext, 5 * 1000, 30 * 1000))
						.writeDebugLogs();

				ImageLoaderConfiguration configuration = config.build();
				ImageLoader.getInstance().init(configuration);
				imageLoader = ImageLoader.getInstance();
			}

			return imageLoader;
		}

		public static DisplayImageOptions getImageLoaderOption(int imgid) {
			// The options are built only once, so an imgid passed in any later call is ignored.
			if (options == null) {
				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				// Only a positive resource id is used as the placeholder for loading, for an empty
				// URI and for a failed load.
				if (imgid > 0) {
					builder.showImageOnLoading(imgid)
							.showImageForEmptyUri(imgid).showImageOnFail(imgid);
				}
				builder.cacheInMemory(true)
						.cacheOnDisc(true).considerExifParams(true)
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new FadeInBitmapDisplayer(100));// 图片加载好后渐入的动画时间
				
				options = builder.build();
			}
			return options;
		}
	
}
