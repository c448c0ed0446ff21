/*
 * Stand-in for the Umeng update SDK's UmengDialogButtonListener, which no package registry serves:
 * gets the button pressed in an update dialog.
 */
package com.umeng.update;

/**
 * 更新对话框按钮监听
 */
public interface UmengDialogButtonListener {

	/**
	 * Called with the status of the pressed button.
	 */
	void onClick(int status);
}
