/*
 * Stand-in for the Umeng social SDK's UMImage, which no package registry serves: an image attached
 * to a share, given by its URL; nothing is downloaded.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享图片
 */
public class UMImage {

	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
