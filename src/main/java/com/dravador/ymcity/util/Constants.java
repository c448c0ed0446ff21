/*
 * Shared keys and codes: preference keys for the saved location and the free-login flag, the
 * broadcast action that MessageReceiver matches, and the DATA_ codes that DataSaveUtil sends as
 * Message.what.
 */
package com.dravador.ymcity.util;

public class Constants {
	public static String DATE_FORMAT="yyyy-MM-dd HH:mm:ss";
	//服务类型
	public static final int TYPE_JIANKANG=0;
	public static final int TYPE_JIBING=1;
	public static final int TYPE_XINLI=2;
	public static final int TYPE_YANGSHENG=3;
	public static final int TYPE_YINSHI=4;
	
	public static final String LOGITUDE="logitude";
	public static final String LATITUDE="latitude";
	public static final String ADDRESS="address";
	public static final String CITYCODE="citycode";
	
	/**
	 * Not final, so any code that reassigns it changes which broadcasts MessageReceiver reacts to.
	 */
	public static String MESSAGE_INFO_ACTION="com.dravador.ymcity.messageInfo";
	
	public static final int DATA_BANNER=1;
	public static final int DATA_ACTIVITY=2;
	public static final int DATA_TUAN=3;
	public static final int DATA_CONDTION=4;
	
	public static String IS_GUIDE = "isGuide";
	
	public static boolean IS_GONE = false;
	
	public static String FLAG_FREE_LOGIN = "free_login_flag";
}
