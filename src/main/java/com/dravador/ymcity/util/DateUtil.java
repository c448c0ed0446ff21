/*
 * Converts between dates, millisecond or second counts and display strings, using Chinese unit
 * labels for durations and zero-padded clock text for elapsed time. The SimpleDateFormat getters
 * build a fresh instance on every call, and the format helpers go through them, so callers never
 * share one formatter object. No state is kept beyond the constant pattern used by getTime.
 */
package com.dravador.ymcity.util;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat") 
public class DateUtil{
	
	static final String formatHour = "kk:mm:ss";
 	 
	/**
	 * Formats an epoch time with Android's DateFormat in the device's default time zone, so the
	 * same millisecond value can give different text on different devices.
	 */
	public static String getTime(long timeMillis){  
		return DateFormat.format(formatHour, timeMillis).toString();
	}  

	
	/**
	 * Returns a new instance on each call because a SimpleDateFormat holds mutable state while it
	 * formats or parses.
	 */
	public static SimpleDateFormat getDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	}

	public static SimpleDateFormat getTimeFormat() {
		return new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
	}
	
	public static SimpleDateFormat getTimeMSFormat() {
		return new SimpleDateFormat("HH:mm:ss:SSS", Locale.CHINA);
	}

	public static String format(Date d) {
		return getDateFormat().format(d);
	}

	public static String formatTime(Date d) {
		return getTimeFormat().format(d);
	}
	
	public static String formatTimeMS(Date d) {
		return getTimeMSFormat().format(d);
	}
	/**
	 * Values up to 0 give "0秒" and values under 1000 are shown in milliseconds. Anything else is
	 * cut down to whole seconds; e.g. 3725000 gives 3725 s, shown as 1时2分钟5秒. Durations of a full
	 * day or more also give "0秒".
	 */
	public static String formatToTimeDuration(long milliseconds) {
		String timeDuration;
		if (milliseconds <= 0) {
			timeDuration = "0秒";
		} else if (milliseconds < 1000) {
			timeDuration = milliseconds + "毫秒";
		} else {
			long seconds = milliseconds / 1000;
			if (seconds < 60) {
				timeDuration = seconds + "秒";
			} else if (seconds < 60 * 60) {
				timeDuration = (seconds / 60) + "分钟" + (seconds % 60) + "秒";
			} else if (seconds < 24 * 3600) {
				long min = seconds % 3600 / 60;
				timeDuration = (seconds / 3600) + "时" + min + "分钟"
						+ (seconds % 3600 % 60) + "秒";
			} else {
				timeDuration = "0秒";
			}
		}
		return timeDuration;
	}
	
	/**
	 * Same breakdown as formatToTimeDuration, but the input is already in seconds, so there is no
	 * millisecond case; e.g. 125 gives 2分钟5秒.
	 */
	public static String formatMs(long seconds){
		String timeDuration;
		if (seconds <= 0) {
			timeDuration = "0秒";
		}  else {
			if (seconds < 60) {
				timeDuration = seconds + "秒";
			} else if (seconds < 60 * 60) {
				timeDuration = (seconds / 60) + "分钟" + (seconds % 60) + "秒";
			} else if (seconds < 24 * 3600) {
				long min = seconds % 3600 / 60;
				timeDuration = (seconds / 3600) + "时" + min + "分钟"
						+ (seconds % 3600 % 60) + "秒";
			} else {
				timeDuration = "0秒";
			}
		}
		return timeDuration;
	}
	// 将普通字符串转化为long值   
	   public static long transferStringDateToLong(String formatDate,String date) {   
	        // The pattern is supplied by the caller and uses the default locale and time zone, so
	        // the result depends on the device settings.
	        SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
	        Date now = null;   
	        try {   
	            now = sdf.parse(date);   
	        } catch (ParseException e) {   
	            e.printStackTrace();   
	        }   
	        System.out.println(now.getTime());
	        return now.getTime();   
	    }  
	   /**
	    * Gives zero-padded HH:mm:ss text, dropping any leftover milliseconds; e.g. 3725000 gives
	    * 3725 s, shown as "01:02:05". Values under one second, or of 24 hours and more, give
	    * "00:00:00".
	    */
	   public static String formatTime(long milliseconds) {
			String timeDuration;
			if (milliseconds < 1000) {
				timeDuration = "00:00:00";
			} else {
				long seconds = milliseconds / 1000;
				if (seconds < 60) {
					timeDuration = "00:00:"
							+ (seconds < 10 ? "0" + seconds : seconds);
				} else if (seconds < 60 * 60) {
					long min = seconds / 60;
					long sec = seconds % 60;
					timeDuration = "00:" + (min < 10 ? "0" + min : min) + ":"
							+ (sec < 10 ? "0" + sec : sec);
				} else if (seconds < 24 * 3600) {
					long hour = seconds / 3600;
					long min = seconds % 3600 / 60;
					long sec = seconds % 3600 % 60;

					timeDuration = (hour < 10 ? "0" + hour : hour) + ":"
							+ (min < 10 ? "0" + min : min) + ":"
							+ (sec < 10 ? "0" + sec : sec);
				} else {
					timeDuration = "00:00:00";
				}
			}
			return timeDuration;
		}
}
