/*
 * Stand-in for the Umeng social SDK's SHARE_MEDIA, which no package registry serves: the platforms
 * a share can go to.
 */
package com.umeng.socialize.bean;

/**
 * 分享平台
 */
public enum SHARE_MEDIA {

	/** 微信好友 */
	WEIXIN,

	/** 微信朋友圈 */
	WEIXIN_CIRCLE,

	/** QQ */
	QQ,

	/** QQ空间 */
	QZONE,

	/** 新浪微博 */
	SINA,

	/** 腾讯微博 */
	TENCENT
}
