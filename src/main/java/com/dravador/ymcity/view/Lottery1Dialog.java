/*
 * Lottery2Dialog with the dialog_lottery1 layout and no listener, so its button only closes it.
 */
package com.dravador.ymcity.view;

import android.content.Context;

import com.dravador.ymcity.R;

/**
 * 积分兑换参加成功提示: shown after the server has deducted the 20 points of a points-mall
 * redemption. Its only button closes it.
 */
public class Lottery1Dialog extends Lottery2Dialog {

	public Lottery1Dialog(Context context) {
		super(context, null, R.layout.dialog_lottery1);
	}
}
