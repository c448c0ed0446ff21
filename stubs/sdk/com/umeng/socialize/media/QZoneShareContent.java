/*
 * Stand-in for the Umeng social SDK's QZoneShareContent, which no package registry serves: the text, title,
 * target URL and image posted to QZone.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * QQ空间分享内容
 */
public class QZoneShareContent extends BaseShareContent {

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.QZONE;
	}

	/**
	 * Attaches the image posted with the text.
	 */
	public void setShareMedia(UMImage image) {
		setImage(image);
	}
}
