/*
 * Collects a new password and its confirmation and, when both pass local checks, opens
 * ResetPwdSuccessActivity; nothing is sent to a server here. onCreate sets the layout before
 * initviews wires listeners, and onClick routes the next button, the login link and the back
 * button to goNext, LoginActivity or finish.
 */
package com.dravador.ymcity.view.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.util.CommonUtil;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 功能：忘记密码-重设密码
 */
public class ReSetPwdActivity extends BaseActivity implements View.OnClickListener {

	private static Logger logger = Logger.getLogger(RegistActivity.class);

	@InjectView(R.id.back_btn)
	private View backBtn;
	@InjectView(R.id.head_title)
	private TextView headTitle;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;
	@InjectView(R.id.reset_pwd)
	private TextView pwdView;
	@InjectView(R.id.reset_rePwd)
	private TextView conPwdView;
	@InjectView(R.id.next)
	private Button next;
	@InjectView(R.id.reset_login_tv)
	private TextView mResetLoginTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_reset);
		initviews();

	}

	/**
	 * Uses the views injected when the layout is set, so it must run after setContentView in
	 * onCreate.
	 */
	private void initviews() {
		logger.debug("initViews...");
		backBtn.setOnClickListener(this);
		next.setOnClickListener(this);
		headTitle.setText("\u8bbe\u7f6e\u5bc6\u7801");
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		mResetLoginTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next:
				goNext();
				break;
			case R.id.reset_login_tv:
				startActivity(LoginActivity.class);
				break;
			case R.id.back_btn:
				finish();
				break;
		}

	}

	private void goNext() {
		// Both values are trimmed, so leading or trailing spaces neither count toward the
		// six-character minimum nor cause a mismatch.
		String pwd = pwdView.getText().toString().trim();
		String conpwd = conPwdView.getText().toString().trim();
		if (doVerify(pwd, conpwd)) {
			startActivity(ResetPwdSuccessActivity.class);
		}
	}


	// 校验密码格式及两次输入是否一致
	private boolean doVerify(String pwd, String conpwd) {
		boolean flag = false;
		// Checks run in order and only the first failure is toasted: a password under 6 characters
		// or rejected by CommonUtil.regexName fails first, e.g. "abc" on length; a password that
		// passes but is confirmed as a different string fails the equality check.
		if (pwd.length() < 6 || !CommonUtil.regexName(pwd)) {
			Toast.makeText(context,
					"\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e", Toast.LENGTH_SHORT).show();

		} else if (!pwd.equals(conpwd)){
			Toast.makeText(context, 
					"\u5bc6\u7801\u4e0d\u4e00\u81f4", Toast.LENGTH_SHORT).show();

		} else {
			flag = true;
		}
		return flag;

	}

}
