/*
 * Stand-in for the Umeng social SDK's share configuration (what UMSocialService.getConfig()
 * returns), which no package registry serves: keeps the platforms offered on the share panel and the
 * platform handlers, both those set on this service and those added process-wide with
 * UMSsoHandler.addToSocialSDK().
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 分享配置
 */
public class SocializeConfig {

	/** Handlers added to the SDK for every service of the process. */
	private static final Map<SHARE_MEDIA, UMSsoHandler> sdkHandlers = new EnumMap<SHARE_MEDIA, UMSsoHandler>(
			SHARE_MEDIA.class);

	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new EnumMap<SHARE_MEDIA, UMSsoHandler>(
			SHARE_MEDIA.class);

	/**
	 * Adds a handler for every service of the process, replacing the one for the same platform.
	 */
	public static void addSdkHandler(UMSsoHandler handler) {
		synchronized (sdkHandlers) {
			sdkHandlers.put(handler.getPlatform(), handler);
		}
	}

	/**
	 * Sets the platforms the share panel offers, in this order, replacing the earlier ones.
	 */
	public synchronized void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms.clear();
		this.platforms.addAll(Arrays.asList(platforms));
	}

	public synchronized List<SHARE_MEDIA> getPlatforms() {
		return Collections.unmodifiableList(new ArrayList<SHARE_MEDIA>(platforms));
	}

	/**
	 * Sets the handler for the handler's platform on this service, replacing the earlier one.
	 */
	public synchronized void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getPlatform(), handler);
	}

	/**
	 * Returns the handler whose request code is requestCode, looking at this service's handlers
	 * first and then at those added to the SDK, or null when none has that code.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		synchronized (this) {
			for (UMSsoHandler handler : handlers.values()) {
				if (handler.getRequestCode() == requestCode) {
					return handler;
				}
			}
		}
		synchronized (sdkHandlers) {
			for (UMSsoHandler handler : sdkHandlers.values()) {
				if (handler.getRequestCode() == requestCode) {
					return handler;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the handler for platform, this service's first and then the SDK's, or null.
	 */
	public UMSsoHandler getHandler(SHARE_MEDIA platform) {
		synchronized (this) {
			UMSsoHandler handler = handlers.get(platform);
			if (handler != null) {
				return handler;
			}
		}
		synchronized (sdkHandlers) {
			return sdkHandlers.get(platform);
		}
	}
}
