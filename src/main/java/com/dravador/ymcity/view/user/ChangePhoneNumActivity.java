/*
 * Entry screen of the phone-change flow: its button opens ChangePhoneNum2Activity and the back
 * button closes it. It registers the same changephonenum receiver as the later steps, so the
 * broadcast from ChangePhoneSuccessActivity finishes this screen as well.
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

import com.dravador.ymcity.R;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class ChangePhoneNumActivity extends BaseActivity implements View.OnClickListener{
	
	private Logger logger = Logger.getLogger(ChangePhoneNumActivity.class);

	@InjectView(R.id.comment_head_layout)
	private FrameLayout mCommonHeadLayout;
	
	@InjectView(R.id.back_btn)
	private ImageView mBackHeadBtn;
	
	@InjectView(R.id.head_title)
	private TextView mTitleHeadTv;
	
	@InjectView(R.id.change_phone_pwd_et)
	private EditText mChangePhonePwdEt;
	
	@InjectView(R.id.change_phone_btn)
	private Button mChangePhoneBtn;
	
	
	/**
	 * Kept so that unRegistPhoneChangeBroadcastListener can pass the same instance that was
	 * registered.
	 */
	private PhoneChangeBroadcastReceiver mReceiver; 
	/**
	 * This field and mCommonHeadLayout are both injected from comment_head_layout; only this one
	 * is coloured in initViews.
	 */
	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_num);
		initViews();
	}
	
	private void initViews() {
		logger.debug("initViews...");
		
		// Registered on create, so the receiver stays live the whole time the user is in the later
		// steps.
		registPhoneChangeBroadcastListener();
		mBackHeadBtn.setOnClickListener(this);
		mTitleHeadTv.setText("修改手机号");
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		
		mChangePhoneBtn.setOnClickListener(this);
	}
	
	
	private void registPhoneChangeBroadcastListener() {
		mReceiver = new PhoneChangeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dravador.ymcity.view.user.changephonenum");
        registerReceiver(mReceiver,filter);
	}
	
	
	private void unRegistPhoneChangeBroadcastListener() {
		unregisterReceiver(mReceiver);
	}
	
	
	private class PhoneChangeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters first, then finishes; in this class the broadcast is the only path that
			// removes the receiver.
			unRegistPhoneChangeBroadcastListener();
			finish();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_phone_btn:
			startActivity(ChangePhoneNum2Activity.class);
			break;

		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	
}
