/*
 * Result dialog: onCreate inflates whatever layout id the constructor received, wires its confirm
 * button to onClick and sizes the window. Subclasses only choose the layout and the listener.
 */
package com.dravador.ymcity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dravador.ymcity.R;

/**
 * 抽奖结果: 未中奖. Shown when the lucky pan stops on a losing field.
 * The button closes the dialog, then tells the listener, if one was given (it may be null).
 * Lottery1Dialog and Lottery3Dialog are the same dialog with another layout.
 */
public class Lottery2Dialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * May be null; onClick checks it before calling.
	 */
	private OnCustomDialogListener customDialogListener;

	private Button mSureBtn;

	private int layoutId;

	public Lottery2Dialog(Context context,
			OnCustomDialogListener customDialogListener) {
		this(context, customDialogListener, R.layout.dialog_lottery2);
	}

	/**
	 * Every layout passed here must contain a Button with id lottery_btn_sure, because initViews
	 * casts it and wires it without a null check.
	 */
	protected Lottery2Dialog(Context context,
			OnCustomDialogListener customDialogListener, int layoutId) {
		super(context, R.style.Dialog);
		this.customDialogListener = customDialogListener;
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		initViews();
		// Centred, 80% of the screen width; the height follows the content.
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		// Example: on a 1080 px wide screen the dialog is 864 px wide.
		p.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
		p.gravity = Gravity.CENTER;
		window.setAttributes(p);
	}

	private void initViews() {
		mSureBtn = (Button) findViewById(R.id.lottery_btn_sure);
		mSureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lottery_btn_sure:
			// dismiss comes before back, so the dialog is already closing when the listener runs.
			dismiss();
			if (customDialogListener != null) {
				customDialogListener.back();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Called after the dialog has been closed with its button.
	 */
	public interface OnCustomDialogListener {
		public void back();
	}
}
