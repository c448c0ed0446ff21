/*
 * Stand-in for the Tencent open SDK's Util, which no package registry serves: only the string
 * check that the project calls.
 */
package com.tencent.open.utils;

/**
 * 工具类
 */
public class Util {

	/**
	 * True when the string is null or has no characters.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
