/*
 * Two-button amount dialog: the constructor stores the initial amount and the listener, and
 * onCreate inflates dialog_payment, fills the field and sizes the window. onClick checks the
 * trimmed text with isAmount before anything leaves the dialog.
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
import android.widget.EditText;
import android.widget.Toast;

import com.dravador.ymcity.R;

/**
 * 付费金额输入框: asks for the amount to pay for a reservation. Confirm hands the trimmed amount
 * to the listener and closes, but only when it is a positive sum with at most two decimals (the
 * payment screen reads it with Double.valueOf); otherwise a toast asks again and the dialog stays.
 * Cancel just closes.
 */
public class PaymentDialog extends Dialog implements
		android.view.View.OnClickListener {

	private OnCustomDialogListener customDialogListener;

	private EditText mMoneyEt;
	private Button mCancelBtn;
	private Button mSureBtn;
	private String money;

	/**
	 * money is the amount shown at first; null or "" leaves the field empty.
	 */
	public PaymentDialog(Context context, String money,
			OnCustomDialogListener customDialogListener) {
		super(context, R.style.Dialog);
		this.customDialogListener = customDialogListener;
		this.money = money;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_payment);
		initViews();
		// Centred, 80% of the screen width; the height follows the content.
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		// 80% of the screen width, e.g. 864 px on a 1080 px screen.
		p.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
		p.gravity = Gravity.CENTER;
		window.setAttributes(p);
	}

	private void initViews() {
		mMoneyEt = (EditText) findViewById(R.id.payment_money_et);
		mCancelBtn = (Button) findViewById(R.id.payment_btn_cancel);
		mSureBtn = (Button) findViewById(R.id.payment_btn_sure);
		mCancelBtn.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
		mMoneyEt.setText(money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payment_btn_cancel:
			dismiss();
			break;
		case R.id.payment_btn_sure:
			// Trimming first lets spaces around an otherwise valid number pass.
			String amount = mMoneyEt.getText().toString().trim();
			// Leaving the switch here keeps the dialog open with the typed text, so the user can
			// correct it.
			if (!isAmount(amount)) {
				Toast.makeText(getContext(), "请输入正确的金额", Toast.LENGTH_SHORT).show();
				break;
			}
			dismiss();
			// With a null listener the dialog just closes.
			if (customDialogListener != null) {
				customDialogListener.back(amount);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Digits with up to two decimals and more than zero, e.g. "12", "0.5", "30.00"; not "", "0",
	 * "1.234" or ".5".
	 */
	private static boolean isAmount(String amount) {
		// The pattern allows no sign, no exponent and no leading or trailing dot, so parseDouble
		// cannot throw on anything that passes. A zero such as "0.00" still fits the pattern,
		// hence the second check.
		if (!amount.matches("\\d+(\\.\\d{1,2})?")) {
			return false;
		}
		return Double.parseDouble(amount) > 0;
	}

	/**
	 * Receives the amount entered, as text.
	 */
	public interface OnCustomDialogListener {
		public void back(String money);
	}
}
