/*
 * Stand-in for the Umeng update SDK's UpdateConfig, which no package registry serves: accepts the
 * debug switch; the stand-in has no log output to switch.
 */
package com.umeng.update;

/**
 * 更新配置
 */
public class UpdateConfig {

	private UpdateConfig() {
	}

	/**
	 * Accepted; nothing changes.
	 */
	public static void setDebug(boolean debug) {
	}
}
