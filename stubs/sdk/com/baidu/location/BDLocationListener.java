/*
 * Stand-in for the Baidu location SDK's BDLocationListener, which no package registry serves:
 * the callback a LocationClient calls, on the main looper, with each location fix.
 */
package com.baidu.location;

/**
 * 定位结果监听
 */
public interface BDLocationListener {

	/**
	 * Called with each fix while the client that this listener is registered with is started.
	 */
	void onReceiveLocation(BDLocation location);
}
