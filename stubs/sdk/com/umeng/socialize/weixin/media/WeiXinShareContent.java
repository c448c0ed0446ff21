/*
 * Stand-in for the Umeng social SDK's WeiXinShareContent, which no package registry serves: the text, title,
 * target URL and image posted to WeChat chat.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

/**
 * 微信好友分享内容
 */
public class WeiXinShareContent extends BaseShareContent {

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.WEIXIN;
	}

	/**
	 * Attaches the image posted with the text.
	 */
	public void setShareImage(UMImage image) {
		setImage(image);
	}
}
