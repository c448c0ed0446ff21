/*
 * Stand-in for the Umeng push SDK's PushAgent, which no package registry serves: one agent per
 * process that keeps the message handler the app sets. It answers as a device without the push
 * service (never registered, aliases not attached). The push service's part is played by a test or
 * a launcher through deliverCustomMessage(UMessage): the message reaches the handler's
 * dealWithCustomMessage on a new background thread, as the service would deliver it.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * 推送代理
 */
public class PushAgent {

	private static PushAgent instance;

	private final Context context;

	private volatile UmengMessageHandler messageHandler;

	private PushAgent(Context context) {
		this.context = context;
	}

	/**
	 * Returns the process-wide agent, created on the first call with that call's application
	 * context.
	 */
	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			Context appContext = context.getApplicationContext();
			instance = new PushAgent(appContext != null ? appContext : context);
		}
		return instance;
	}

	/**
	 * Sets the handler that gets the custom messages delivered from now on.
	 */
	public void setMessageHandler(UmengMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	/**
	 * Accepted; there is no service to tell about the start.
	 */
	public void onAppStart() {
	}

	/**
	 * Accepted; delivery through deliverCustomMessage is always on.
	 */
	public void enable() {
	}

	/**
	 * False: there is no push service on this device to register with.
	 */
	public boolean isRegistered() {
		return false;
	}

	/**
	 * Returns false: without a registration there is nothing to attach the alias to.
	 */
	public boolean addAlias(String alias, String aliasType) {
		return false;
	}

	/**
	 * Plays the push service: hands the custom message to the current handler's
	 * dealWithCustomMessage(context, msg) on a new background thread. Returns that thread, already
	 * started (join it to wait for the handler), or null when no handler is set and the message is
	 * dropped.
	 */
	public Thread deliverCustomMessage(final UMessage msg) {
		final UmengMessageHandler handler = messageHandler;
		if (handler == null) {
			return null;
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				handler.dealWithCustomMessage(context, msg);
			}
		}, "push-message");
		thread.start();
		return thread;
	}
}
