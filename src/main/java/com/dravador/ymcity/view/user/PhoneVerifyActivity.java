/*
 * Lets a user confirm a phone number by SMS before resetting the password. The number arrives in
 * the "PHONE" extra and stays editable. The verify button asks the server to send a code and
 * starts a countdown that keeps the button disabled. "Next" checks the number's format and that a
 * code was typed, then asks the server to confirm the pair. Only a successful server reply opens
 * ReSetPwdActivity.
 */
package com.dravador.ymcity.view.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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

/**
 * 手机验证获取验证码。
 */


public class PhoneVerifyActivity extends BaseActivity implements
		View.OnClickListener {
	private static Logger logger = Logger
			.getLogger(PhoneVerifyActivity.class);
	@InjectView(R.id.back_btn)
	private View backBtn;
	@InjectView(R.id.head_title)
	private TextView headTitle;
	@InjectView(R.id.phone_number)
	private EditText phoneNum;
	@InjectView(R.id.btn_verify)
	private Button verifyBtn;
	@InjectView(R.id.next)
	private Button next;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;
	@InjectView(R.id.verify_login_tv)
	private TextView mVerifyLoginTv;
	@InjectView(R.id.verify_qrcode_view)
	private EditText qrCodeView;
	/**
	 * Created once in initviews with a 60-second span and one-second ticks; sendVerifyMsg reuses
	 * this instance.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_phone_verify);
		initviews();
	}

	private void initviews() {
		backBtn.setOnClickListener(this);
		next.setOnClickListener(this);
		verifyBtn.setOnClickListener(this);
		headTitle.setText("输入验证码");
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		String phone = getIntent().getStringExtra("PHONE");
		phoneNum.setText(phone);// 把手机号放在输入框中显示。
		mVerifyLoginTv.setOnClickListener(this);
		time = new TimeCount(60 * 1000, 1000);
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			goNext();
			break;
		case R.id.btn_verify:
			sendVerifyMsg();
			break;
		case R.id.verify_login_tv:
			startActivity(LoginActivity.class);
			break;
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	private void sendVerifyMsg(){
		if (time == null) {
			time = new TimeCount(120 * 1000, 1000);// 构造CountDownTimer对象
		}
		// The countdown starts as soon as sendSms returns, without waiting for the server's
		// answer.
		sendSms();
		time.start();// 开始计时
	}
	
	/**
	 * The number is trimmed before it is validated, so surrounding spaces are never sent. Success
	 * and failure are only logged, and the user sees no message either way.
	 */
	private void sendSms(){
		String phone = phoneNum.getText().toString().trim();
		if (!CommonUtil.checkPhoneNumber(phone)) {
			Toast.makeText(context, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			HttpInterface.getSms(phone, new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							String rawData, CommonRespJson errorResponse) {
						logger.error(throwable.getMessage());
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawData, CommonRespJson respJson) {
						logger.debug(rawData);
					}
				});
		}
	}
	
	// 检查是否已填验证码, 是否正确由服务器校验
	private boolean checkPhoneCode() {
		// Only presence is checked here; length and correctness are left to checkSms on the
		// server.
		String code = qrCodeView.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			return false;
		} else {
			return true;
		}

	}

	private void goNext() {// "下一步"功能的相关操作
		boolean goNext = doVerify();
		if (goNext) { // 服务器确认验证码后跳转至"ReSetPwd"的Activity;
			// Sends the same trimmed phone number and code that doVerify just checked; the screen
			// stays where it is until the reply arrives.
			HttpInterface.checkSms(phoneNum.getText().toString().trim(), qrCodeView.getText().toString().trim(),
					new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								String rawData, CommonRespJson errorResponse) {
							logger.error(throwable.getMessage());
							Toast.makeText(context, "验证失败,请再次尝试", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawData, CommonRespJson respJson) {
							// When the server rejects the code, its own message becomes the toast
							// text.
							if (respJson.isSuccess()) {
								startActivity(ReSetPwdActivity.class);
							} else {
								Toast.makeText(context, respJson.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
		} 
	}

	/**
	 * 验证手机号码格式并检查已填验证码, 验证码由服务器校验
	 * */
	private boolean doVerify() {
		// Stays false unless both checks pass. A bad number is reported before the code is looked
		// at, so at most one toast appears.
		boolean bRet = false;
		if (!CommonUtil.checkPhoneNumber(phoneNum.getText().toString().trim())) {
			Toast.makeText(context, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
		} else {// 对手机号的真实性进行校验
			if (!checkPhoneCode()) {
				Toast.makeText(context, "手机验证码不正确", Toast.LENGTH_SHORT).show();
			} else {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * onTick disables the button and shows the whole seconds left: 42,500 ms remaining shows "42秒"
	 * because integer division drops the fraction. onFinish makes the button clickable again with
	 * a retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verifyBtn.setText("重新验证");
			verifyBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifyBtn.setClickable(false);
			verifyBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
