/*
 * Stand-in for the Umeng social SDK's UMWXHandler, which no package registry serves: the handler
 * that enables posts to WeChat chats, or to WeChat Moments once setToCircle(true) is called (before
 * addToSocialSDK).
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 微信授权处理
 */
public class UMWXHandler extends UMSsoHandler {

	private boolean toCircle;

	/**
	 * The context and app id/secret are taken as the SDK takes them; nothing is contacted.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/**
	 * True makes this handler serve WeChat Moments instead of chats.
	 */
	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	/**
	 * Accepted; the stand-in compresses no image, so there is no toast to show or hide.
	 */
	public void showCompressToast(boolean show) {
	}

	@Override
	public SHARE_MEDIA getPlatform() {
		return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
