/*
 * Dialog without a title bar that shows the dialog_coupon_cut layout. Its cancel button dismisses
 * it and its sure button runs back, which reads the coupon number text. The views are looked up in
 * onCreate, so they exist only after the dialog has been created by showing it.
 */
package com.dravador.ymcity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dravador.ymcity.R;

public class CouponCutADailog extends Dialog implements
		android.view.View.OnClickListener {

	private OnCustomDialogListener customDialogListener;

	private Button mCancelBtn;
	private Button mSureBtn;
	private String name;
	private TextView mCouponNumTv;

	/**
	 * The two constructors differ only in name, which stays null when the shorter one is used.
	 */
	public CouponCutADailog(Context context, String name,
			OnCustomDialogListener customDialogListener) {
		super(context);
		this.customDialogListener = customDialogListener;
		this.name = name;
	}

	public CouponCutADailog(Context context,
			OnCustomDialogListener customDialogListener) {
		super(context);
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_coupon_cut);
		initViews();
	}

	private void initViews() {
		// Each id has to exist in dialog_coupon_cut, or the setOnClickListener calls below fail on
		// a null view.
		mCouponNumTv = (TextView) findViewById(R.id.coupon_num_tv);
		mCancelBtn = (Button) findViewById(R.id.dialog_btn_cancel_pay);
		mSureBtn = (Button) findViewById(R.id.dialog_btn_sure_pay);
		mCancelBtn.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_cancel_pay:
			dismiss();
			break;
		case R.id.dialog_btn_sure_pay:
			back();
			break;

		default:
			break;
		}
	}

	private void back() {
		mCouponNumTv.getText().toString();
	}

	/**
	 * Callback that receives the coupon number as a string.
	 */
	public interface OnCustomDialogListener {
		public void back(String couponNum);
	}
}
