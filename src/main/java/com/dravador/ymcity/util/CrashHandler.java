/*
 * Process-wide singleton that, once init has registered it, logs every uncaught exception with the
 * thread and package name. It then passes the exception to whatever default handler was installed
 * before it, so the usual crash handling still follows.
 */
package com.dravador.ymcity.util;

import android.content.Context;

import org.apache.log4j.Logger;

/**
 * Logs an uncaught exception before the system's own handler ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static Logger logger = Logger.getLogger(CrashHandler.class);

	private static CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Call once: a second call would store this handler as its own predecessor.
	 */
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		logger.error("uncaught exception in " + thread.getName() + " of "
				+ context.getPackageName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
