/*
 * Stand-in for the Umeng social SDK's SocializeListeners, which no package registry serves: holds
 * the listener types the app passes to the share service.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * 分享监听
 */
public class SocializeListeners {

	private SocializeListeners() {
	}

	/**
	 * Gets the start and the outcome of each post.
	 */
	public interface SnsPostListener {

		/**
		 * Called before the post is made.
		 */
		void onStart();

		/**
		 * Called with the platform, the status code (200 when posted) and the service's entity.
		 */
		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}

	/**
	 * Passed with an authorization request. No platform app answers one on this machine, so it is
	 * never called back.
	 */
	public interface UMAuthListener {
	}
}
