/*
 * Third step of the phone-change flow: the user enters a number, asks for an SMS code, then
 * submits the number and the code. obtainAuthCode starts a 60-second TimeCount that locks the send
 * button, asks the server for a code through sendSms, and opens the device SMS composer addressed
 * to the number. changePhone checks both fields with checkPhoneAndCode, then calls
 * HttpInterface.checkSms, and on a success reply opens ChangePhoneSuccessActivity with the number
 * as PHONENUM. Like the earlier steps, it finishes itself when the changephonenum broadcast
 * arrives.
 */
package com.dravador.ymcity.view.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.util.CommonUtil;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class ChangePhoneNum3Activity extends BaseActivity implements View.OnClickListener {
	private Logger logger = Logger.getLogger(ChangePhoneNum2Activity.class);

	@InjectView(R.id.change_send_phone_et)
	private EditText mChangeSendPhoneEt;

	@InjectView(R.id.change_input_identify_et)
	private EditText mChangeInputIdentifyEt;

	@InjectView(R.id.send_sms_code_btn)
	private Button mSendSmsCodeBtn;

	@InjectView(R.id.change_phone_next_btn)
	private Button mChangePhoneNextBtn;

	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;

	@InjectView(R.id.back_btn)
	private ImageView mBackIv;

	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;

	private PhoneChangeBroadcastReceiver mReceiver;
	
	/**
	 * Created once in initViews with 60000 ms total and 1000 ms ticks; every press of the send
	 * button calls start on this same instance.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone3);
		initViews();
	}

	private void initViews() {
		logger.debug("initViews...");
		registPhoneChangeBroadcastListener();
		mBackIv.setOnClickListener(this);
		mHeadTitleTv.setText("修改手机号");
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));

		mSendSmsCodeBtn.setOnClickListener(this);
		mChangePhoneNextBtn.setOnClickListener(this);
		time = new TimeCount(60000,1000);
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
			unRegistPhoneChangeBroadcastListener();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_sms_code_btn:
			obtainAuthCode();
			break;

		case R.id.change_phone_next_btn:
			changePhone();
			break;

		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	private void changePhone() {
		
		// Declared final because the success callback reads it later to pass as the PHONENUM
		// extra.
		final String phone = mChangeSendPhoneEt.getText().toString();
		String authCode  = mChangeInputIdentifyEt.getText().toString();
		
		if(!checkPhoneAndCode(phone,authCode)){
			return;
		}
		// 服务器确认验证码后跳转修改成功提示页面
		HttpInterface.checkSms(phone, authCode, new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response,
					CommonRespJson baseJson) {
				logger.error(throwable.getMessage());
				Toast.makeText(context, "验证失败,请再次尝试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int responseState, Header[] headers, String response, CommonRespJson baseJson) {
				// A successful transport is not enough: only a body whose isSuccess is true moves
				// on; otherwise the server's message is shown and the user stays here.
				if (baseJson.isSuccess()) {
					Intent intent = new Intent(context, ChangePhoneSuccessActivity.class);
					intent.putExtra("PHONENUM", phone);
					startActivity(intent);
				} else {
					Toast.makeText(context, baseJson.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Returns true only for a number CommonUtil accepts together with a code of exactly six
	 * characters. For example, a valid number with code 12345 shows the code-format toast and
	 * returns false, while an invalid number returns false without that toast. An empty code also
	 * fails the length test.
	 */
	private boolean checkPhoneAndCode(String phone, String authCode) {
		
		if(CommonUtil.checkPhoneNumber(phone)){
			if(authCode.equals("") || authCode.length()!=6){
				Toast.makeText(this, "验证码格式错误", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return CommonUtil.checkPhoneNumber(phone);
	}

	private void obtainAuthCode() {
		
		
		// The countdown starts before the number is checked, so the button is locked for the full
		// minute whichever branch follows.
		time.start();// 开始倒计时
		
		String mobile = mChangeSendPhoneEt.getText().toString();      
		if(CommonUtil.checkPhoneNumber(mobile)){      
		    
			// The server request goes out before the SMS composer opens; its result is only
			// logged.
			sendSms();
			
		    // An smsto: URI with ACTION_SENDTO and the sms_body extra hands the number and a
		    // preset text to the system messaging app; this startActivity takes an Intent rather
		    // than a class.
		    Uri uri = Uri.parse("smsto:"+mobile);      
		    Intent it = new Intent();      
		    it.setAction(Intent.ACTION_SENDTO);      
		    it.putExtra("sms_body", "发送验证码");      
		    it.setType("vnd.android-dir/mms-sms");    
		    
		    it.setData(uri);      
			startActivity(it); 
		} 
		
		
	}
	
	/**
	 * 发送验证码到后台  然后再返回内容
	 */
	private void sendSms(){
		// Reads the field again instead of taking the number as an argument, so it sends whatever
		// text the field holds at call time.
		HttpInterface.getSms(mChangeSendPhoneEt.getText().toString(),new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response,
					CommonRespJson baseJson) {
				logger.error(throwable.getMessage());
			}

			@Override
			public void onSuccess(int responseState, Header[] headers, String response, CommonRespJson baseJson) {
				logger.debug(response);
			}
		});
	}
	
	
	/* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {         
        public TimeCount(long millisInFuture, long countDownInterval) {         
            super(millisInFuture, countDownInterval);//第一个参数是总时间，第二个是间隔时间          
            
        }         
     
        @Override         
        public void onFinish() {//计时完毕时触发         
        	mSendSmsCodeBtn.setText("重新验证");         
        	mSendSmsCodeBtn.setClickable(true);
        }         
     
        @Override         
        public void onTick(long millisUntilFinished){//计时过程显示          
        	mSendSmsCodeBtn.setClickable(false);
        	mSendSmsCodeBtn.setText(millisUntilFinished / 1000 + "秒");
        }         
    }
}
