/*
 * Runs the first step of sign-up: the user types a phone number and a four-digit picture code, and
 * the number is handed on to RegistActivity only when both pass local checks. changeQrcode draws a
 * fresh random code through the BPUtil singleton and keeps it in currQrcode, which checkQrcode
 * compares against the typed text. Focus changes on the phone field turn its text grey while
 * editing and red when the field is left holding a number that fails CommonUtil.checkPhoneNumber.
 */
package com.dravador.ymcity.view.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.util.BPUtil;
import com.dravador.ymcity.util.CommonUtil;
import com.dravador.ymcity.view.BaseActivity;

import java.util.Random;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class NewUserRegistActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
	private Logger logger = Logger.getLogger(NewUserRegistActivity.class);
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;
	@InjectView(R.id.regist_phone_et)
	private EditText mRegistPhoneEt;
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;
	@InjectView(R.id.account_login_tv)
	private TextView mAccountLoginTv;
	@InjectView(R.id.regist_next_btn)
	private Button mRegistNextBtn;
	@InjectView(R.id.regist_input_code_et)
	private EditText mRegistInputCodeEt;
	@InjectView(R.id.change_auth_code_btn)
	private Button mChangeAuthCodeBtn;
	@InjectView(R.id.show_auth_code_iv)
	private ImageView mShowAuthCodeIv;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;
	String shownCode;
	/**
	 * The code currently drawn on screen; every refresh replaces it, so an earlier code stops
	 * matching at once.
	 */
	private String currQrcode;
	private BPUtil bpUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_regist);
		initViews();
	}
	private void initViews(){
		logger.debug("initViews...");
		mBackIv.setOnClickListener(this);
		mHeadTitleTv.setText("新用户注册");
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		mChangeAuthCodeBtn.setOnClickListener(this);
		mAccountLoginTv.setOnClickListener(this);
		mRegistNextBtn.setOnClickListener(this);
		mRegistPhoneEt.setOnFocusChangeListener(this);
		changeQrcode();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_auth_code_btn:
			changeQrcode();
			break;
		case R.id.regist_next_btn:
			nextRegist();
			break;
		case R.id.account_login_tv:
			startActivity(LoginActivity.class);
			break;
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
	// 下一步
	private void nextRegist() {
		// Checks run in order: phone format, then the 170/177 prefix block, then the picture code,
		// and only the first failure is reported.
		String phone = mRegistPhoneEt.getText().toString();
		if (!CommonUtil.checkPhoneNumber(phone)) {
			Toast.makeText(context, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
		}else {
			// Reached only after the format check passes, so the first three characters are taken
			// as the prefix; for example, 17712345678 gives "177" and is refused.
			String prefix = mRegistPhoneEt.getText().toString().substring(0, 3);
			if(prefix.equals("170") || prefix.equals("177")){
				Toast.makeText(context, "暂不支持170和177用户注册", Toast.LENGTH_SHORT).show();
			}else {
				if(checkQrcode()){
					Intent intent = new Intent(this, RegistActivity.class);
					intent.putExtra("phone", phone);//将手机号传递到注册页面
					startActivity(intent);
				}else {
					Toast.makeText(context, "验证码不正确", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	@Override
	public void onFocusChange(View view, boolean focus) {
		switch (view.getId()) {
		case R.id.regist_phone_et:
			checkInput(focus);
			break;
		default:
			break;
		}

	}

	/**
	 * Gaining focus resets the text to grey; losing focus turns it red only for an invalid number
	 * and otherwise leaves the colour unchanged.
	 */
	private void checkInput(boolean focus) {
		if (focus) {
			mRegistPhoneEt.setTextColor(Color.parseColor("#808080"));
		} else {
			String phone = mRegistPhoneEt.getText().toString();
			if (!CommonUtil.checkPhoneNumber(phone)) {
				mRegistPhoneEt.setTextColor(Color.RED);
			}
		}
	}
	
	private boolean checkQrcode(){
		String code = mRegistInputCodeEt.getText().toString();
		// Exact string match. An empty entry always fails, and a wrong try does not refresh the
		// code.
		if(TextUtils.isEmpty(code) || !code.equals(currQrcode)){
			return false;
		}
		return true;
	}
	// 显示验证码和验证码刷新
	private void changeQrcode() {
		// The new code is stored before it is drawn, so the image and currQrcode always hold the
		// same value.
		currQrcode = getQrCode();
		bpUtil = new BPUtil();
		BPUtil.getInstance().setCodes(currQrcode);// 获取验证码,该验证码由随机4位数字组成。
		mShowAuthCodeIv.setImageBitmap(BPUtil.getInstance().createBitmap());
		shownCode = BPUtil.getInstance().getCode();
	}

	/**
	 * Builds four independent decimal digits, each from 0 to 9, so leading zeros stay in the text,
	 * as in "0472"; there are 10,000 possible codes.
	 */
	private String getQrCode() {

		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		int digit = 0;
		for (int i = 0; i < 4; i++) {

			digit = random.nextInt(10);

			sb.append(digit + "");
		}

		return sb.toString();

	}
}
