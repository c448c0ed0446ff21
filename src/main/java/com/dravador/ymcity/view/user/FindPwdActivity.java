/*
 * Collects a phone number for password recovery and guards the next step with a four-digit code
 * that is generated on the device and shown on screen. The code is created at startup and on each
 * tap of the refresh text, kept in currQrcode, and compared with what the user types.
 * PhoneVerifyActivity opens with the trimmed number only when the number passes CommonUtil's check
 * and the typed code matches. A separate link leads back to LoginActivity and closes this screen.
 */
package com.dravador.ymcity.view.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.util.CommonUtil;
import com.dravador.ymcity.view.BaseActivity;

import java.util.Random;

import roboguice.inject.InjectView;

/**
 * 
 * 忘记密码
 * 
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

	// 返回按钮
	@InjectView(R.id.back_btn)
	private View backBtn;

	// 标题
	@InjectView(R.id.head_title)
	private TextView headTitle;

	// 公共的标题布局
	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;
	
	// 账号登录入口
	@InjectView(R.id.account_find_login_tv)
	private TextView mAccountFindLoginTv;

	// 电话号码
	@InjectView(R.id.phone_number)
	private EditText phoneNum;

	// 验证码
	@InjectView(R.id.fnidpwd_qrcode_et)
	private TextView qrCodeView;

	/**
	 * Displays the current code so the user can type it into qrCodeView.
	 */
	@InjectView(R.id.findpwd_qrcode_tv)
	private TextView qrCodeTv;

	// 下一步
	@InjectView(R.id.next)
	private Button next;

	// 刷新验证码
	@InjectView(R.id.change)
	private TextView change;

	/**
	 * 当前的验证码
	 */
	private String currQrcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_find);
		initviews();

	}

	// 初始视图
	private void initviews() {
		backBtn.setOnClickListener(this);
		next.setOnClickListener(this);
		change.setOnClickListener(this);
		headTitle.setText("输入手机号码");
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		mAccountFindLoginTv.setOnClickListener(this);
		// Generates the first code here, so a code is on screen before the user can press next.
		changeQrcode();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.change:
			//刷新验证码
			changeQrcode();
			break;

		case R.id.next:
			//去下一步
			goNext();
			break;
		case R.id.account_find_login_tv: // 账号名称登录
			startActivity(LoginActivity.class);
			finish();
			break;

		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * 
	 * 转到下步
	 * 
	 */
	private void goNext() {
		// The phone check runs first, so a bad number is reported even when the code is also
		// wrong; each tap shows only one toast.
		if (!verifyPhoneNum()) {
			Toast.makeText(context, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
		} else if (!checkQrcode()) {
			Toast.makeText(context, "验证码不正确", Toast.LENGTH_SHORT).show();
		} else {
			Bundle bundle = new Bundle();
			// Sent under "PHONE", trimmed the same way as in verifyPhoneNum, so the next screen
			// gets exactly the number that was checked.
			bundle.putString("PHONE", phoneNum.getText().toString().trim());
			startActivity(PhoneVerifyActivity.class, bundle);
		}
	}

	/**
	 * 
	 * 验证手机号码
	 * 
	 * @return
	 */
	private boolean verifyPhoneNum() {
		return CommonUtil.checkPhoneNumber(phoneNum.getText().toString().trim());
	}

	/**
	 * 
	 * 判断验证码
	 * 
	 * @return
	 */
	private boolean checkQrcode() {
		// Not trimmed, so a typed "1234 " does not match a shown "1234".
		String code = qrCodeView.getText().toString();

		if (!TextUtils.isEmpty(code) && code.equals(currQrcode)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * 改变验证码
	 * 
	 */
	private void changeQrcode() {
		// Each refresh replaces the stored code, so a code typed before the refresh no longer
		// matches.
		currQrcode = getQrCode();
		qrCodeTv.setText(currQrcode);
	}

	/**
	 * Builds four digits one at a time, each 0 to 9, so leading zeros are kept, as in "0427"; the
	 * result is always four characters.
	 */
	private String getQrCode() {
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			sb.append(random.nextInt(10) + "");
		}
		return sb.toString();
	}
}
