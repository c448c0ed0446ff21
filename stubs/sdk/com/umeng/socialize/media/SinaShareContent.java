/*
 * Stand-in for the Umeng social SDK's SinaShareContent, which no package registry serves: the text, title,
 * target URL and image posted to Sina Weibo.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 新浪微博分享内容
 */
public class SinaShareContent extends BaseShareContent {

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.SINA;
	}

	/**
	 * Attaches the image posted with the text.
	 */
	public void setShareMedia(UMImage image) {
		setImage(image);
	}
}
