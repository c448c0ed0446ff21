/*
 * Lottery2Dialog with the dialog_lottery3 layout; it passes the caller's listener through, so the
 * listener is told after the button closes the dialog.
 */
package com.dravador.ymcity.view;

import android.content.Context;

import com.dravador.ymcity.R;

/**
 * 抽奖结果: 获得50积分. Shown when the lucky pan stops on the points field, while the activity
 * adds the 50 points. The button closes the dialog, then tells the listener, if one was given.
 */
public class Lottery3Dialog extends Lottery2Dialog {

	public Lottery3Dialog(Context context,
			OnCustomDialogListener customDialogListener) {
		super(context, customDialogListener, R.layout.dialog_lottery3);
	}
}
