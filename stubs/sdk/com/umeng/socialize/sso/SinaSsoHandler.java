/*
 * Stand-in for the Umeng social SDK's SinaSsoHandler, which no package registry serves: the handler
 * that enables posts to Sina Weibo.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 新浪微博授权处理
 */
public class SinaSsoHandler extends UMSsoHandler {

	@Override
	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.SINA;
	}
}
