/*
 * Stand-in for the Umeng social SDK's UMSocialService, which no package registry serves: keeps the
 * platform configuration, the content set for each platform and the registered post listeners.
 * openShare opens the share panel (no view is drawn); the user's tap on a platform is played by a
 * test or a launcher with choosePlatform(SHARE_MEDIA), which makes the post and reports it to the
 * listeners. A post is kept in this service (read with getPosts()); nothing leaves the machine.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分享服务
 */
public class UMSocialService {

	/** Status code of a post that was made. */
	public static final int STATUS_POSTED = 200;

	/** Status code of a post that could not be made: no handler or no content for the platform. */
	public static final int STATUS_NOT_POSTED = -1;

	private final SocializeEntity entity;

	private final SocializeConfig config = new SocializeConfig();

	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(
			SHARE_MEDIA.class);

	private final List<SnsPostListener> listeners = new CopyOnWriteArrayList<SnsPostListener>();

	private final List<Post> posts = new ArrayList<Post>();

	private boolean shareOpen;

	UMSocialService(String descriptor) {
		this.entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * Adds a listener that gets the start and outcome of every later post; adding it twice has no
	 * effect.
	 */
	public void registerListener(SnsPostListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Sets the content posted to the content's platform, replacing the earlier one for it.
	 */
	public synchronized void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	/**
	 * Opens the share panel with the configured platforms. No view is drawn; the panel stays open
	 * until choosePlatform is called.
	 */
	public synchronized void openShare(Activity activity, boolean forceLogin) {
		shareOpen = true;
	}

	public synchronized boolean isShareOpen() {
		return shareOpen;
	}

	/**
	 * Plays the user's tap on platform in the open share panel, on the calling thread (the main
	 * thread, as a tap would be): closes the panel, calls onStart on each listener, posts the
	 * content set for platform when a handler for it is registered, and calls onComplete with the
	 * status code (STATUS_POSTED or STATUS_NOT_POSTED), which it also returns.
	 *
	 * @throws IllegalStateException when the panel is not open
	 * @throws IllegalArgumentException when the panel does not offer platform
	 */
	public int choosePlatform(SHARE_MEDIA platform) {
		int status;
		synchronized (this) {
			if (!shareOpen) {
				throw new IllegalStateException("the share panel is not open");
			}
			if (!config.getPlatforms().contains(platform)) {
				throw new IllegalArgumentException("the share panel does not offer " + platform);
			}
			shareOpen = false;
		}
		for (SnsPostListener listener : listeners) {
			listener.onStart();
		}
		synchronized (this) {
			BaseShareContent content = contents.get(platform);
			if (content != null && config.getHandler(platform) != null) {
				posts.add(new Post(platform, content));
				status = STATUS_POSTED;
			} else {
				status = STATUS_NOT_POSTED;
			}
		}
		for (SnsPostListener listener : listeners) {
			listener.onComplete(platform, status, entity);
		}
		return status;
	}

	/**
	 * Returns the posts made so far, oldest first.
	 */
	public synchronized List<Post> getPosts() {
		return Collections.unmodifiableList(new ArrayList<Post>(posts));
	}

	/**
	 * Accepted; no platform app is on this machine to authorize with, so the request gets no
	 * answer.
	 */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
	}

	/**
	 * What one post sent to a platform, copied from the content when it was made.
	 */
	public static class Post {

		private final SHARE_MEDIA platform;
		private final String title;
		private final String shareContent;
		private final String targetUrl;
		private final String imageUrl;

		Post(SHARE_MEDIA platform, BaseShareContent content) {
			this.platform = platform;
			this.title = content.getTitle();
			this.shareContent = content.getShareContent();
			this.targetUrl = content.getTargetUrl();
			UMImage image = content.getImage();
			this.imageUrl = image == null ? null : image.getUrl();
		}

		public SHARE_MEDIA getPlatform() {
			return platform;
		}

		public String getTitle() {
			return title;
		}

		public String getShareContent() {
			return shareContent;
		}

		public String getTargetUrl() {
			return targetUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}
	}
}
