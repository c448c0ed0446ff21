/*
 * Pins the behaviour of small helpers. It covers phone and name checks in CommonUtil, duration
 * formatting in DateUtil, the verification-code bitmap from BPUtil, and string and boolean storage
 * in SharedPreferencesUtil. The class runs under Robolectric, so the Android bitmap and preference
 * classes work without a device.
 */
package com.dravador.ymcity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void phoneNumbersAreElevenDigitsOnKnownPrefixes() {
		assertTrue(CommonUtil.checkPhoneNumber("13812345678"));
		assertTrue(CommonUtil.checkPhoneNumber("17700001111"));
		// Eleven digits alone are not enough: a number starting 166 is refused, while 138 and 177
		// pass.
		assertFalse(CommonUtil.checkPhoneNumber("16612345678"));
		assertFalse(CommonUtil.checkPhoneNumber("1381234567"));
		assertFalse(CommonUtil.checkPhoneNumber("138123456789"));
		assertFalse(CommonUtil.checkPhoneNumber("1381234567a"));
		// Null input returns false instead of throwing.
		assertFalse(CommonUtil.checkPhoneNumber(null));
	}

	@Test
	public void namesAreAsciiLettersAndDigits() {
		assertTrue(CommonUtil.regexName("zhang3"));
		assertFalse(CommonUtil.regexName("张三"));
		assertFalse(CommonUtil.regexName("zhang san"));
		// Empty input fails, so a name needs at least one character.
		assertFalse(CommonUtil.regexName(""));
		assertFalse(CommonUtil.regexName(null));
	}

	@Test
	public void durationsReadInTheLargestUnits() {
		assertEquals("0秒", DateUtil.formatToTimeDuration(0));
		// Below one second the result is given in milliseconds, yet zero itself reads as 0秒.
		assertEquals("999毫秒", DateUtil.formatToTimeDuration(999));
		assertEquals("59秒", DateUtil.formatToTimeDuration(59999));
		// 3,725,000 ms is 1 h 2 min 5 s, shown with all three units.
		assertEquals("1时2分钟5秒", DateUtil.formatToTimeDuration(3725000));
		// A whole day wraps to 0秒, and formatTime likewise gives 00:00:00, so only time within one
		// day shows.
		assertEquals("0秒", DateUtil.formatToTimeDuration(24 * 3600 * 1000L));
		// formatMs takes seconds, not milliseconds: 120 gives two minutes.
		assertEquals("2分钟0秒", DateUtil.formatMs(120));
		assertEquals("01:02:05", DateUtil.formatTime(3725000));
		assertEquals("00:00:00", DateUtil.formatTime(999));
		assertEquals("00:00:00", DateUtil.formatTime(24 * 3600 * 1000L));
	}

	@Test
	public void verificationCodeBitmapShowsTheGivenCode() {
		BPUtil bpUtil = BPUtil.getInstance();
		bpUtil.setCodes("4827");
		Bitmap bitmap = bpUtil.createBitmap();
		assertEquals(300, bitmap.getWidth());
		assertEquals(80, bitmap.getHeight());
		assertEquals("4827", bpUtil.getCode());
	}

	@Test
	public void preferencesKeepStringsAndBooleans() {
		SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
		// A fresh store returns null for an absent string and the caller's default for an absent
		// boolean.
		assertNull(prefs.getString("userId"));
		assertTrue(prefs.getBoolean(Constants.IS_GUIDE, true));
		prefs.putString("userId", "u42");
		prefs.putBoolean(Constants.IS_GUIDE, false);
		assertEquals("u42", prefs.getString("userId"));
		assertFalse(prefs.getBoolean(Constants.IS_GUIDE, true));
	}
}
