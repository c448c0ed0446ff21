/*
 * Stand-in base for the Umeng social SDK's per-platform share contents, which no package registry
 * serves: the text, title, target URL and image posted to one platform.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享内容
 */
public abstract class BaseShareContent {

	private String shareContent;
	private String title;
	private String targetUrl;
	private UMImage image;

	/**
	 * The platform this content is posted to.
	 */
	public abstract SHARE_MEDIA getTargetPlatform();

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public UMImage getImage() {
		return image;
	}

	/**
	 * Attaches the image; subclasses expose it under their platform's setter name.
	 */
	protected void setImage(UMImage image) {
		this.image = image;
	}
}
