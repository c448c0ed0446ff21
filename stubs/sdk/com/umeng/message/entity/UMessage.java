/*
 * Stand-in for the Umeng push SDK's UMessage, which no package registry serves: a pushed message
 * with the public fields the app reads (custom text, extras, alias).
 */
package com.umeng.message.entity;

import java.util.Map;

/**
 * 推送消息
 */
public class UMessage {

	/** The custom (pass-through) text of the message. */
	public String custom;

	/** Key/value extras sent with the message, or null when it has none. */
	public Map<String, String> extra;

	/** The alias the message was addressed to. */
	public String alias;
}
