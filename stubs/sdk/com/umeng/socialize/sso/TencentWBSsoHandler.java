/*
 * Stand-in for the Umeng social SDK's TencentWBSsoHandler, which no package registry serves: the handler
 * that enables posts to Tencent Weibo.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 腾讯微博授权处理
 */
public class TencentWBSsoHandler extends UMSsoHandler {

	@Override
	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.TENCENT;
	}
}
