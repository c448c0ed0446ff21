/*
 * Stand-in for the Umeng social SDK's UMQQSsoHandler, which no package registry serves: the handler
 * that enables posts to QQ.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * QQ授权处理
 */
public class UMQQSsoHandler extends UMSsoHandler {

	/**
	 * The activity and app id/secret are taken as the SDK takes them; nothing is contacted.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appSecret) {
	}

	@Override
	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.QQ;
	}
}
