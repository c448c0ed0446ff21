/*
 * Stand-in for the Umeng social SDK's QQShareContent, which no package registry serves: the text, title,
 * target URL and image posted to QQ.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * QQ分享内容
 */
public class QQShareContent extends BaseShareContent {

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.QQ;
	}

	/**
	 * Attaches the image posted with the text.
	 */
	public void setShareImage(UMImage image) {
		setImage(image);
	}
}
