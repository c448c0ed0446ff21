/*
 * Second step of the phone-change flow: it reads a new number, checks it with
 * CommonUtil.checkPhoneNumber, and only if the check passes moves on to ChangePhoneNum3Activity. A
 * PhoneChangeBroadcastReceiver is registered during initViews and listens for the changephonenum
 * action. When ChangePhoneSuccessActivity sends that action, the receiver unregisters itself and
 * finishes this screen, so the chain of change screens closes together.
 */
package com.dravador.ymcity.view.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.util.CommonUtil;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class ChangePhoneNum2Activity extends BaseActivity implements View.OnClickListener {
	private Logger logger = Logger.getLogger(ChangePhoneNum2Activity.class);

	@InjectView(R.id.change_phone_et)
	private EditText mChangePhoneEt;

	@InjectView(R.id.change_input_code_et)
	private EditText mChangeInputCodeEt;

	@InjectView(R.id.show_auth_code_iv)
	private ImageView mShowAuthCodeIv;

	@InjectView(R.id.change_auth_code_btn)
	private Button mChangeAuthCodeBtn;

	@InjectView(R.id.change_next_btn)
	private Button mChangeNextBtn;

	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;

	@InjectView(R.id.back_btn)
	private ImageView mBackIv;

	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;

	/**
	 * Created and registered in registPhoneChangeBroadcastListener; unregisterReceiver needs this
	 * same instance, so it must not be replaced while it is registered.
	 */
	private PhoneChangeBroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone2);
		initViews();
	}

	private void initViews() {
		logger.debug("initViews...");
		registPhoneChangeBroadcastListener();
		mBackIv.setOnClickListener(this);
		mHeadTitleTv.setText("修改手机号");
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));

		mChangeAuthCodeBtn.setOnClickListener(this);
		mChangeNextBtn.setOnClickListener(this);
	}

	private void registPhoneChangeBroadcastListener() {
		mReceiver = new PhoneChangeBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dravador.ymcity.view.user.changephonenum");
		registerReceiver(mReceiver, filter);
	}

	private void unRegistPhoneChangeBroadcastListener() {
		unregisterReceiver(mReceiver);
	}

	private class PhoneChangeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters the instance stored in mReceiver, then closes this screen; after this
			// the activity no longer hears the changephonenum action.
			unRegistPhoneChangeBroadcastListener();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the next and back buttons are handled here; clicks from mChangeAuthCodeBtn, which
		// is also wired to this listener, match no case and do nothing.
		switch (v.getId()) {
		case R.id.change_next_btn:
			next();
			break;

		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	private void next() {
		
		String phone = mChangePhoneEt.getText().toString();
		
		// An invalid number shows a format-error toast and keeps the user on this screen; the code
		// field is not read at this step.
		if(!CommonUtil.checkPhoneNumber(phone)){
			Toast.makeText(this, "手机格式错误", Toast.LENGTH_SHORT).show();
		}else{
			
			startActivity(ChangePhoneNum3Activity.class);
		}
	}

}
