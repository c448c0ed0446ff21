/*
 * Drives new-user registration: the user fills in phone, user name, SMS code, password and
 * confirmation, requests an SMS code, then submits, and the server result decides whether
 * RegistSuccessActivity opens with the credentials. initViews keeps the submit button disabled
 * until the agreement checkbox is ticked, and onClick dispatches to obtainAuthCode, registSuccess
 * or navigation. Requesting a code goes through sendSms, which starts the shared TimeCount that
 * locks the send button and unlocks it on finish or on a failed send. The SMS code is only checked
 * for presence locally; the server checks it with the registration request.
 */
package com.dravador.ymcity.view.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.AppUser;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.UserLoginReqJson;
import com.dravador.ymcity.json.UserLoginRespJson;
import com.dravador.ymcity.json.UserRegistReqJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.CommonUtil;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private static Logger logger = Logger.getLogger(RegistActivity.class);

	@InjectView(R.id.back_btn)
	private ImageView mBackIv;

	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;

	@InjectView(R.id.account_num_login_tv)
	private LinearLayout mAccountNumLoginTv;

	@InjectView(R.id.read_agree_box)
	private CheckBox mReadAgreeBox;

	@InjectView(R.id.send_sms_code_btn)
	private Button mSendSmsCodeBtn;

	@InjectView(R.id.regist_value_next_btn)
	private Button mRegistValueNextBtn;

	@InjectView(R.id.ym_deal_tv)
	private TextView mYMDealTv;

	@InjectView(R.id.regist_input_identify_et)
	private EditText mRegistInputIdentifyEt;

	@InjectView(R.id.regist_confirm_user_pwd_et)
	private EditText mRegistConfirmUserPwdEt;

	@InjectView(R.id.regist_user_pwd_et)
	private EditText mRegistUserPwdEt;

	@InjectView(R.id.regist_send_phone_et)
	private EditText mRegistSendPhoneEt;

	@InjectView(R.id.regist_user_name_et)
	private EditText mRegistUserNameEt;

	@InjectView(R.id.regist_invite_code_et)
	private EditText mRegistInviteCodeEt;

	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;

	/**
	 * Shared countdown created once in initViews; sendSms restarts it on every send and its
	 * failure paths cancel it.
	 */
	private TimeCount time;

	/**
	 * Holds the "phone" intent extra; checkRegistPhoneNum overwrites it with the stored account's
	 * phone, while the registration and SMS methods shadow it with locals read from the phone
	 * field.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initViews();
	}

	private void initViews() {
		logger.debug("initViews...");
		mBackIv.setOnClickListener(this);
		mHeadTitleTv.setText("\u65b0\u7528\u6237\u6ce8\u518c");
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		// Submit starts disabled with the inactive background; only the checkbox listener below
		// enables it, so registration cannot be submitted without ticking the agreement.
		mRegistValueNextBtn.setEnabled(false);
		mRegistValueNextBtn
				.setBackgroundResource(R.drawable.untouch_btn_bg);
		// A phone passed by the caller pre-fills the phone field; a missing or empty extra leaves
		// it blank.
		phone = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(phone)) {
			mRegistSendPhoneEt.setText(phone);
		}
		mYMDealTv.setOnClickListener(this);
		mSendSmsCodeBtn.setOnClickListener(this);
		mRegistValueNextBtn.setOnClickListener(this);
		mAccountNumLoginTv.setOnClickListener(this);
		// 120000 ms total with 1000 ms ticks gives a 120-second lock on the send button; onTick
		// shows whole seconds left, truncated by integer division.
		time = new TimeCount(120000, 1000);
		
		mReadAgreeBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Keeps the button's enabled state and background in step with the
						// checkbox; unticking disables it again.
						if (isChecked) {
							mRegistValueNextBtn.setEnabled(true);
							mRegistValueNextBtn
									.setBackgroundResource(R.drawable.regist_btn_selector);
						} else {
							mRegistValueNextBtn.setEnabled(false);
							mRegistValueNextBtn
									.setBackgroundResource(R.drawable.untouch_btn_bg);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_sms_code_btn: // 点击获取验证码
			obtainAuthCode(); // 获取手机验证码
			break;

		case R.id.ym_deal_tv: // 点击注册协议
			startActivity(RegistProtocolActivity.class); // 跳转到协议页面
			break;

		case R.id.regist_value_next_btn: // 点击注册
			registSuccess();
			break;

		case R.id.account_num_login_tv: // 点击用户登录
			startActivity(LoginActivity.class); // 返回到登录界面
			break;

		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	// 提交注册信息
	private void registSuccess() {
		// Raw, untrimmed values go to checkPwd, so surrounding spaces count toward the length
		// limits; trimming happens only when building the request.
		String phone = mRegistSendPhoneEt.getText().toString();
		final String userName = mRegistUserNameEt.getText().toString();
		final String pwd = mRegistUserPwdEt.getText().toString();
		String conPwd = mRegistConfirmUserPwdEt.getText().toString();
		// Validation runs before the network check, so input errors are reported even offline; on
		// failure checkPwd has already shown its toast.
		if (checkPwd(phone, userName, pwd, conPwd)) {

			if (!PhoneUtil.isNetworkAvailable(context)) {
				Toast.makeText(context,
						"\u7f51\u7edc\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u7f51\u7edc",
						Toast.LENGTH_SHORT).show();
				return;
			}

			UserRegistReqJson reqJson = new UserRegistReqJson();
			reqJson.setMobilePhone(phone.trim());
			reqJson.setPassword(pwd.trim());
			reqJson.setUserName(userName.trim());
			reqJson.setDeviceType(1);
			String deviceNo = PhoneUtil.getDeviceNo(context);
			reqJson.setDeviceId(deviceNo);
			// 验证码由服务器按手机号校验
			reqJson.setSmsCode(mRegistInputIdentifyEt.getText().toString().trim());

			// Both callbacks dismiss this dialog, so every outcome of the request clears it.
			showLoadingDialog();
			HttpInterface.getRegist(reqJson,
					new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String errorResponse,
								CommonRespJson json) {
							logger.error(throwable.getMessage());
							dismissLoadingDialog();
							Toast.makeText(
									context,
									"\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u518d\u6b21\u53d1\u9001",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response, CommonRespJson json) {
							logger.debug(response);
							dismissLoadingDialog();
							// An HTTP success still carries an application result: only
							// json.isSuccess() moves on, otherwise the server's message is shown
							// and the user stays on this form.
							if (json.isSuccess()) {
								Intent intent = new Intent();
								intent.setClass(context,
										RegistSuccessActivity.class);
								// 传递用户名和密码
								intent.putExtra("username", userName.trim());
								intent.putExtra("pwd", pwd.trim());
								// The extra keys must match the getStringExtra calls in
								// RegistSuccessActivity, which logs in with these values.
								startActivity(intent);
							} else {
								Toast.makeText(context, json.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					});

		}
	}

	/**
	 * Stores the given user as the logged-in account through the AccountManager instance for this
	 * context.
	 */
	protected void saveUserInfo(AppUser appUser) {
		AccountManager manager = AccountManager.getInstance(context);
		manager.setLoginAccount(appUser);
	}

	/***
	 * 验证输入有效性
	 * 
	 * @param phone
	 *            手机号码
	 * @param userName
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param conPwd
	 *            确认密码
	 * @return
	 */
	private boolean checkPwd(String phone, String userName, String pwd,
			String conPwd) {
		// Checks stop at the first failure with a single toast, in this order: phone format, user
		// name length 6 to 20 plus regexName, non-empty SMS code, password length 6 to 20 plus
		// regexName, then equality; e.g. a 5-character user name is reported even if the password
		// is also wrong.
		boolean flag = false;

		if (!CommonUtil.checkPhoneNumber(phone)) {

			Toast.makeText(context,
					"\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e", Toast.LENGTH_SHORT).show();

		} else if (userName.length() < 6 || userName.length() > 20
				|| !CommonUtil.regexName(userName)) { // 用户名格式错误

			Toast.makeText(context,
					"\u7528\u6237\u540d\u683c\u5f0f\u4e0d\u6b63\u786e",
					Toast.LENGTH_SHORT).show();

		} else if (!checkPhoneCode()) { // 未填手机验证码

			Toast.makeText(context,
					"\u624b\u673a\u9a8c\u8bc1\u7801\u4e0d\u6b63\u786e",
					Toast.LENGTH_SHORT).show();

		} else if (pwd.length() < 6 || pwd.length() > 20
				|| !CommonUtil.regexName(pwd)) {
			Toast.makeText(context, "\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e",
					Toast.LENGTH_SHORT).show();
		} else if (!pwd.equals(conPwd)) {
			Toast.makeText(context, "\u5bc6\u7801\u4e0d\u4e00\u81f4",
					Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}

		return flag;

	}

	// 检测注册用户的手机号码是否重复
	private boolean checkRegistPhoneNum(String mobilePhone) {
		// Compares the phone field with the phone of the account held by AccountManager, assigning
		// that phone to the field; a match shows an already-registered toast and returns false.
		boolean flag = false;
		String s = mRegistSendPhoneEt.getText().toString();
		AccountManager manager = AccountManager.getInstance(this.context);

		phone = manager.getAccount().getRegUser().getMobilePhone();
		if (s.equals(phone)) {
			Toast.makeText(context,
					"\u5bf9\u4e0d\u8d77\uff0c\u8be5\u624b\u673a\u53f7\u5df2\u7ecf\u6ce8\u518c\u8fc7\u4e86",
					Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	// 点击获取验证码...
	private void obtainAuthCode() {

		String phone = mRegistSendPhoneEt.getText().toString();

		// The empty case is tested first so it gets its own prompt instead of the format error;
		// input is not trimmed here, so spaces go on to checkPhoneNumber.
		if (phone.equals("")) {

			Toast.makeText(context, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801",
					Toast.LENGTH_SHORT).show();

		} else if (!CommonUtil.checkPhoneNumber(phone)) {
			Toast.makeText(context,
					"\u8f93\u5165\u7684\u624b\u673a\u53f7\u7801\u683c\u5f0f\u6709\u8bef",
					Toast.LENGTH_SHORT).show();

		} else {
			// This path requests the SMS directly, without the already-registered probe done by
			// getPhoneCode.
			sendSms();
		}
	}

	// 检查已填手机验证码, 是否正确由服务器在注册时校验
	private boolean checkPhoneCode() {

		String code = mRegistInputIdentifyEt.getText().toString().trim();
		if (!TextUtils.isEmpty(code)) {
			return true;
		} else {
			return false;
		}

	}

	// 获取手机验证码
	private void getPhoneCode() {
		String phone = mRegistSendPhoneEt.getText().toString().trim();
		if (!CommonUtil.checkPhoneNumber(phone)) {
			Toast.makeText(context,
					"\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e",
					Toast.LENGTH_SHORT).show();
			return;
		}
		showLoadingDialog();

		// 用任意密码尝试登录，以判断该手机号是否已注册
		UserLoginReqJson reqJson = new UserLoginReqJson();
		reqJson.setMobilePhone(phone);
		reqJson.setPassword("fdsafeww");
		// A successful login, or a failure carrying one exact server message, means the phone is
		// registered and stops here; any other message or a request failure goes on to sendSms,
		// whose callbacks dismiss the loading dialog.
		HttpInterface.getLogin(reqJson,
				new AbsHttpResponse<UserLoginRespJson>(UserLoginRespJson.class) {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String errorResponse,
							UserLoginRespJson json) {
						logger.error(throwable.getMessage());
						sendSms();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response, UserLoginRespJson json) {
						logger.debug(response);

						if (json.isSuccess()) {
							Toast.makeText(context,
									"\u8be5\u624b\u673a\u53f7\u5df2\u7ecf\u6ce8\u518c",
									Toast.LENGTH_SHORT).show();
							dismissLoadingDialog();
						} else {

							String message = json.getMessage();
							// Exact string equality with the server's message, so any change in
							// that wording sends registered numbers on to sendSms.
							if ("\u767b\u5f55\u624b\u673a\u53f7\u7801\u6216\u5bc6\u7801\u4e0d\u5339\u914d,\u8bf7\u91cd\u65b0\u8f93\u5165!".equals(message)) {

								Toast.makeText(context, "\u8be5\u624b\u673a\u53f7\u5df2\u7ecf\u6ce8\u518c", Toast.LENGTH_SHORT).show();
								dismissLoadingDialog();

							} else {
								sendSms();
							}

						}

					}
				});

	}

	// 发送短信验证码
	private void sendSms() {
		// A 60-second timer is built only when none exists; initViews already creates the
		// 120-second one, which is normally reused and restarted.
		if (time == null)
			time = new TimeCount(60000, 1000);
		// Starting the countdown before the request locks the button at once, so the user can't
		// tap it again while the request is pending; the failure paths restore the label and
		// clickability by hand because CountDownTimer.cancel does not call onFinish.
		time.start();
		String phone = mRegistSendPhoneEt.getText().toString().trim();
		HttpInterface.getSms(phone, new AbsHttpResponse<CommonRespJson>(
				CommonRespJson.class) {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String errorResponse,
					CommonRespJson json) {
				logger.error(throwable.getMessage());
				dismissLoadingDialog();
				Toast.makeText(context, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25", Toast.LENGTH_SHORT).show();
				if(time != null){
					time.cancel();
					mSendSmsCodeBtn
						.setText("\u53d1\u9001\u77ed\u4fe1\u9a8c\u8bc1\u7801");
					mSendSmsCodeBtn.setClickable(true);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response, CommonRespJson json) {
				logger.debug(response);
				dismissLoadingDialog();
				// Only a negative result is handled; on success the countdown keeps running and
				// the button stays locked until onFinish.
				if (!json.isSuccess()) {
					Toast.makeText(context, json.getMessage(),
							Toast.LENGTH_SHORT).show();
					if(time != null){
						time.cancel();
						mSendSmsCodeBtn
							.setText("\u53d1\u9001\u77ed\u4fe1\u9a8c\u8bc1\u7801");
						mSendSmsCodeBtn.setClickable(true);
					}
				}
			}
		});

	}

	/*** 短信验证码重新获取的倒计时 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			mSendSmsCodeBtn
					.setText("\u53d1\u9001\u77ed\u4fe1\u9a8c\u8bc1\u7801");
			mSendSmsCodeBtn.setClickable(true);// 重新获得点击
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is cleared on every tick, so the button stays locked for the whole
			// countdown even if something enables it part-way through.
			mSendSmsCodeBtn.setClickable(false);
			mSendSmsCodeBtn
					.setText(millisUntilFinished / 1000 
							+ "\u79d2\u540e\u91cd\u65b0\u83b7\u53d6");
		}
	}

}
