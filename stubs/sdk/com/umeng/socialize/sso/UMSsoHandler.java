/*
 * Stand-in for the Umeng social SDK's UMSsoHandler, which no package registry serves: the base of
 * the platform handlers. A handler enables posts to its platform once it is set on a service's
 * configuration or added to the SDK; each platform has its own activity request code.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * 平台授权处理
 */
public abstract class UMSsoHandler {

	/** Request codes are this plus the platform's ordinal. */
	private static final int REQUEST_CODE_BASE = 0x5A00;

	/**
	 * The platform this handler serves.
	 */
	public abstract SHARE_MEDIA getPlatform();

	/**
	 * The activity request code of this handler's authorizations.
	 */
	public int getRequestCode() {
		return REQUEST_CODE_BASE + getPlatform().ordinal();
	}

	/**
	 * Adds this handler for every share service of the process, replacing the earlier one for the
	 * same platform.
	 */
	public void addToSocialSDK() {
		SocializeConfig.addSdkHandler(this);
	}

	/**
	 * Takes an activity result for this handler. No authorization is ever started on this machine,
	 * so there is none to finish and the result is dropped.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
