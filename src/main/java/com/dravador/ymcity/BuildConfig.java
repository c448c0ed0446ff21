package com.dravador.ymcity;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
