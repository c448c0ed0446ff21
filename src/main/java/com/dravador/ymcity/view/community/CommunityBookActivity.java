/*
 * Collects a sign-up for one community activity and posts it to the server. The intent supplies
 * "maxNum", the per-activity head-count limit (0 if absent), and "ACTIVITY_ID" (-1 if absent). Two
 * text watchers give live feedback: a remaining-characters counter for the content field and a
 * head-count check that clears over-limit input. On commit, doCommit validates the fields in order
 * and then calls postActivityJoin. A confirmed or "already signed up" reply is stored locally,
 * broadcast as an event, shown as a toast, and closes the screen. A failure reply only shows its
 * message and keeps the form open.
 */
package com.dravador.ymcity.view.community;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.database.help.DBManager;
import com.dravador.ymcity.entity.JoinActivity;
import com.dravador.ymcity.event.EventManager;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.ActivitySignupReqJson;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.util.CommonUtil;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.http.Header;

import roboguice.inject.InjectView;

public class CommunityBookActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.back_btn)
	private ImageView backBtn;

	@InjectView(R.id.book_commit_btn)
	private Button bookCommitBtn;

	@InjectView(R.id.book_name_view)
	private EditText bookNameView;

	@InjectView(R.id.book_phone_view)
	private EditText bookPhoneView;

	@InjectView(R.id.book_num_view)
	private EditText bookNumView;

	@InjectView(R.id.book_content_view)
	private EditText bookContentView;

	@InjectView(R.id.head_title)
	private TextView headTitle;

	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;

	@InjectView(R.id.text_size)
	private TextView mTextSize;

	/**
	 * Created with the activity instance, so the delayed clear of the count field runs on the
	 * thread that built this activity.
	 */
	private Handler mHandler = new Handler();

	private int maxNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_community);
		initViews();
	}

	private void initViews() {
		headTitle.setText("活动报名");
		backBtn.setOnClickListener(this);
		bookCommitBtn.setOnClickListener(this);
		bookContentView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int lenth = s.toString().length();
				// The counter counts down from 200; for example, 150 typed characters show 200 -
				// 150 = 50.
				mTextSize.setText("还剩" + (200 - lenth) + "字");
			}
		});

		maxNum = getIntent().getIntExtra("maxNum", 0);
		bookNumView.setHint("最多可报名" + maxNum + "人");

		bookNumView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String num = s.toString();
				if (!TextUtils.isEmpty(num)) {
					int inputCount = Integer.parseInt(num);
					if (inputCount > maxNum) {
						// clear the field shortly after the over-limit input
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The clear runs 200 ms later through mHandler, outside this
								// callback. Emptying the field re-enters this watcher with an
								// empty string, which the isEmpty check skips.
								bookNumView.setText("");
							}
						}, 200);
						Toast.makeText(CommunityBookActivity.this, "人数超过上限,请重新输入!", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		headLaout.setBackgroundResource(R.color.community_head_bg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_commit_btn:
			doCommit();
			break;

		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * The checks run in a fixed order: name present, phone present, phone accepted by
	 * CommonUtil.checkPhoneNumber, count present, count within maxNum. Only the first failing
	 * check shows a toast. For example, with maxNum 5 an entry of 6 gets "至多5人". The count is
	 * checked here but is not passed on; the request carries only the name and phone.
	 */
	private void doCommit() {
		String name = bookNameView.getText().toString();
		String phone = bookPhoneView.getText().toString();
		String num = bookNumView.getText().toString();

		if (TextUtils.isEmpty(name)) {
			Toast.makeText(context, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(context, "请输入电话", Toast.LENGTH_SHORT).show();
		} else if (!validPhoneNumber(phone)) {
			Toast.makeText(context, "电话输入有误", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(num)) {
			Toast.makeText(context, "请输入人数", Toast.LENGTH_SHORT).show();
		} else {
			int numInt = Integer.parseInt(num);
			if (numInt > maxNum) {
				Toast.makeText(context, "参加人数超过上限,至多" + maxNum + "人", Toast.LENGTH_SHORT).show();
			} else {
				postActivityJoin(name, phone);
			}
		}
	}

	private void postActivityJoin(final String name, final String phone) {
		if (!PhoneUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
		} else {
			String userId = YMCityApplication.getInstance().getUseId();
			// The loading dialog opened here is dismissed in both onSuccess and onFailure.
			showLoadingDialog();
			final long activityId = getIntent().getLongExtra("ACTIVITY_ID", -1);
			ActivitySignupReqJson json = new ActivitySignupReqJson(activityId, userId, name, phone);
			HttpInterface.addCommucityActivitySignup(json, new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {
				@Override
				public void onSuccess(int responseState, Header[] headers, String response, CommonRespJson json) {
					dismissLoadingDialog();
					if (json != null) {
						String msg = json.getMessage();
						// an "already signed up" reply also marks the activity as joined
						if (json.isSuccess() || msg.equals("抱歉!该活动您已报过名了!")) {
							DBManager<JoinActivity> db = new DBManager<JoinActivity>();
							db.create(new JoinActivity(activityId));
							EventManager.fireEvent(16);
						}
						Toast.makeText(CommunityBookActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					// Reached even when json is null, so any reply through onSuccess closes the
					// form.
					finish();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response,
						CommonRespJson json) {
					// Unlike onSuccess, this path does not finish, so the user can correct the
					// input and submit again.
					dismissLoadingDialog();
					if (json != null) {
						Toast.makeText(CommunityBookActivity.this, json.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private boolean validPhoneNumber(String phone) {
		return CommonUtil.checkPhoneNumber(phone);
	}

}
