/*
 * Static input checks that return false for null: checkPhoneNumber accepts exactly 11 digits
 * starting with 13, 14, 15, 17 or 18, and regexName accepts one or more ASCII letters or digits.
 */
package com.dravador.ymcity.util;

import java.util.regex.Pattern;

public class CommonUtil {
	
	public static boolean checkPhoneNumber(String phoneNum){
		if(phoneNum==null){
			return false;
		}else{
			String regex = "^(13[0-9]|15[0-9]|(17[0-9])|(14[0-9])|18[0-9])\\d{8}$";
			return phoneNum.matches(regex);
		}
	}

	public static boolean regexName(String value) {
		if (value == null) {
			return false;
		} else {
			String regEx = "^[a-zA-Z0-9]+$";
			return Pattern.matches(regEx, value);
		}

	}
}
