/*
 * Confirms a new registration, logs the user in in the background with the user name and password
 * passed by RegistActivity, and counts down five seconds before moving on to VillageNoActivity.
 * The login callback stores the returned user through AccountManager only when the server reports
 * success; a failure is just logged. Every manual exit cancels the shared TimeCount first, so the
 * countdown can't open VillageNoActivity after the user has already gone there or to
 * HomeUiActivity.
 */
package com.dravador.ymcity.view.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.AppUser;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.UserLoginReqJson;
import com.dravador.ymcity.json.UserLoginRespJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.HomeUiActivity;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 功能：注册成功
 * 
 */
public class RegistSuccessActivity extends BaseActivity implements View.OnClickListener {

	private static Logger logger = Logger
			.getLogger(RegistSuccessActivity.class);

	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;

	@InjectView(R.id.back_btn)
	private ImageView mBackIv;

	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;

	@InjectView(R.id.img_regist_success)
	private ImageView mRegistSuccessIv;

	@InjectView(R.id.ll_bg)
	private LinearLayout mLlBg;

	@InjectView(R.id.perfact_base_status_btn)
	private Button mPerfactStatusBtn;
	/**
	 * Created and started in initViews; cancelled by every exit path before navigating.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_success);
		initViews();

	}

	private void initViews() {
		logger.debug("initViews...");
		mBackIv.setOnClickListener(this);
		mHeadTitleTv.setText("\u65b0\u7528\u6237\u6ce8\u518c");
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		mRegistSuccessIv
				.setImageBitmap(MobileResource.readBitMap(context, R.drawable.regist_success_image));
		mLlBg.setBackgroundResource(R.drawable.linearlayout_border_bg);
		mPerfactStatusBtn.setOnClickListener(this);
		
		Intent intent = getIntent();
		// Extras set by RegistActivity; if absent they are null and passed to login unchanged.
		final String username = intent.getStringExtra("username");
		final String pwd = intent.getStringExtra("pwd");
		// 调用登陆接口
		login(username, pwd);
		
		// 5000 ms with 1000 ms ticks: the button label ends with the whole seconds left in
		// parentheses, e.g. "(4s)", and onFinish then navigates.
		time = new TimeCount(5000, 1000);
		time.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.perfact_base_status_btn:
			if(time != null){
				time.cancel();
			}
			startActivity(VillageNoActivity.class);
			// Finishing after starting VillageNoActivity keeps this screen off the back stack.
			finish();
			break;

		case R.id.back_btn:
			onBack();
			break;

		default:
			break;
		}
	}


	/**
	 * Routes the system back key through onBack so it matches the title back button: cancel the
	 * countdown and go to HomeUiActivity, not back to the registration form.
	 */
	@Override
	public void onBackPressed() {
		onBack();
	}

	private void onBack() {
		if(time != null){
			time.cancel();
		}
		startActivity(HomeUiActivity.class);
		finish();
	}
	/**
	 * 访问服务器,登录接口
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 */
	private void login(final String username, final String password) {
		UserLoginReqJson reqJson = new UserLoginReqJson();
		reqJson.setUserName(username);
		reqJson.setPassword(password);

		// The login is not awaited: the countdown or a button can leave this screen before the
		// response arrives.
		HttpInterface.getLogin(reqJson,
				new AbsHttpResponse<UserLoginRespJson>(UserLoginRespJson.class) {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String errorResponse,
							UserLoginRespJson json) {
						logger.error(throwable.getMessage());
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response, UserLoginRespJson json) {
						logger.debug(response);
						// Only a successful result stores json.getData() as the logged-in account;
						// otherwise nothing is saved.
						if (json.isSuccess()) {
							saveUserInfo(json.getData());
						}
					}
				});
	}

	protected void saveUserInfo(AppUser appUser) {
		AccountManager manager = AccountManager.getInstance(context);
		manager.setLoginAccount(appUser);
	}
	/*** 倒计时结束后自动跳转到完善信息页面 */
class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			if(time != null){
				time.cancel();
			}
			startActivity(VillageNoActivity.class);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Text size and color are set again on every tick along with the label.
			mPerfactStatusBtn.setTextSize(18);// 设置字体大小
			mPerfactStatusBtn.setTextColor(Color.WHITE);
			mPerfactStatusBtn.setText("\u5b8c\u5584\u57fa\u672c\u4fe1\u606f\uff0c\u4eab\u53d7\u5168\u65b9\u4f4d\u7684\u670d\u52a1(" 
							+ millisUntilFinished / 1000 + "s)");
		}
	}




}
