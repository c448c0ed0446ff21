/*
 * Stand-in for the Umeng update SDK's UmengUpdateListener, which no package registry serves: gets
 * the outcome of an update check.
 */
package com.umeng.update;

/**
 * 更新检查监听
 */
public interface UmengUpdateListener {

	/**
	 * Called on the main looper with the check's status (1 = no update) and the update offered, or
	 * null when there is none.
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
