/*
 * Stand-in for the Umeng push SDK's UmengMessageHandler, which no package registry serves: the app
 * subclasses it to receive custom messages; this base ignores them.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * 推送消息处理
 */
public class UmengMessageHandler {

	/**
	 * Called on a background thread for each custom message the agent delivers. Does nothing here;
	 * subclasses override it.
	 */
	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
