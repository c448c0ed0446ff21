/*
 * Stand-in for the Umeng social SDK's UMServiceFactory, which no package registry serves: hands out
 * one share service per descriptor for the whole process.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享服务工厂
 */
public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	private UMServiceFactory() {
	}

	/**
	 * Returns the service for descriptor, created on the first call.
	 */
	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService(descriptor);
			services.put(descriptor, service);
		}
		return service;
	}
}
