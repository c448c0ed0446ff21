/*
 * Points log4j at a daily file under YMCity/logs on external storage. The file is named by the
 * current yyyy-MM-dd date, or by that date plus a dash and the given name. Both overloads
 * otherwise set identical options.
 */
package com.dravador.ymcity.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;

@SuppressLint("SimpleDateFormat")
public class ConfigureLog4J {
	
	private static SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
			
	public static void configure() {
		Date date=new Date();
		String fileName=simpleDateFormat.format(date);		
	    final LogConfigurator logConfigurator = new LogConfigurator();
	    logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator + "YMCity"+File.separator+"logs" + File.separator + fileName+".log");
	    // The root logger and org.apache both log at INFO and above, so debug calls such as
	    // MessageReceiver's are dropped.
	    logConfigurator.setRootLevel(Level.INFO);
	    logConfigurator.setLevel("org.apache", Level.INFO);
	    // Each line holds the date, the level padded to five characters, the last two segments of
	    // the logger name, the source line number and the message.
	    logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
	    // 5 * 1024 * 1024 = 5242880 bytes, the file size limit handed to the configurator.
	    logConfigurator.setMaxFileSize(5 * 1024 * 1024);
	    logConfigurator.setImmediateFlush(true);
	    logConfigurator.configure();
	}
	
	public static void configure(String name) {
		Date date=new Date();
		// For example, a name of push gives a file named the date, a dash and push, ending in
		// .log.
		name=new StringBuilder(simpleDateFormat.format(date)).append("-").append(name).toString();
		final LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator + "YMCity"+File.separator+"logs" + File.separator + name+".log");
		logConfigurator.setRootLevel(Level.INFO);
		logConfigurator.setLevel("org.apache", Level.INFO);
		logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
		logConfigurator.setMaxFileSize(5 * 1024 * 1024);
		logConfigurator.setImmediateFlush(true);
		logConfigurator.configure();
	}
}
