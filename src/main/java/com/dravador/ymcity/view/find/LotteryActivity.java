/*
 * Runs a points lottery on a LuckyPanView wheel: the start control toggles between spinning and
 * stopping, and the wheel's stop callback decides the outcome. getRecordCount loads the balance
 * into pointsAccount, and that balance gates every spin at 10 points. When a stopped wheel reports
 * its index, the handler charges 10 points through doDeleteScore, and index 2 also credits 50
 * through addScore, each as a separate server request. The shared state is status, which records
 * that a spin has started, and isStop, which records whether the stop came from the user.
 */
package com.dravador.ymcity.view.find;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.PointsAccount;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.UserPointsAccountRespJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.Lottery2Dialog;
import com.dravador.ymcity.view.Lottery3Dialog;
import com.dravador.ymcity.view.LotteryRuleDialogFragment;
import com.dravador.ymcity.view.LuckyPanView;
import com.dravador.ymcity.view.user.IntegratRecordActivity;
import com.dravador.ymcity.view.user.LoginActivity;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 抽奖活动
 *
 */
public class LotteryActivity extends BaseActivity implements View.OnClickListener, LuckyPanView.OnLuckyPanStateChangeListener {

	private static Logger logger  = Logger.getLogger(LotteryActivity.class);
	@InjectView(R.id.back_btn)
	private View backBtn;

	@InjectView(R.id.head_title)
	private TextView headTitle;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;

	@InjectView(R.id.my_points_flag_tv)
	private TextView myPoints; // 我的积分标识

	/**
	 * Text form of the last loaded score, kept only to fill the balance view.
	 */
	private String count; // 积分数

	@InjectView(R.id.lotteryList_btn)
	private Button lotteryHistoryBtn; // 中奖记录按钮

	@InjectView(R.id.lottery_rule_btn)
	private Button ruleBtn; // 规则按钮

	@InjectView(R.id.score_jiang_tv)
	private TextView scoreJiangTv;

	/**
	 * Set true when a spin begins and false once the user presses stop; onPanStop ignores stops
	 * reported while it is true.
	 */
	private boolean isStop = true;

	@InjectView(R.id.id_start_btn)
	private FrameLayout mStartBtn;

	@InjectView(R.id.lottery_start_tv)
	private TextView lotteryStartTv;

	@InjectView(R.id.lottery_start_arrow_iv)
	private ImageView mLotteryStartArrowIv;

	@InjectView(R.id.id_luckypan)
	private LuckyPanView mLuckyPanView;

	/**
	 * Null until the balance request succeeds with data. doStart refuses to spin while it is null,
	 * and doDeleteScore lowers its score locally after a confirmed deduction.
	 */
	private PointsAccount pointsAccount;

	/**
	 * Becomes 1 at the first spin and is never reset in this class. From then on the back button
	 * opens the points screen instead of finishing.
	 */
	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery);
		initViews();
	}

	private void initViews() {
		headTitle.setText("10积分抽大奖");
		headLaout.setBackgroundResource(R.color.find_head_bg);
		mLotteryStartArrowIv.setImageBitmap(MobileResource.readBitMap(context, R.drawable.lucky_pan_arrow_bg));
		SpannableString ss = new SpannableString(MobileResource.getInstance(context).getString(R.string
				.score_jiang));
		// Colours the characters strictly between the first of the two marker characters and the
		// first of the second, so both markers must appear in that order in the string resource.
		// Adding 1 to start excludes the first marker itself.
		int start = ss.toString().indexOf("耗");
		int end = ss.toString().indexOf("积");
		ss.setSpan(new ForegroundColorSpan(Color.RED), start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		scoreJiangTv.setText(ss);
		backBtn.setOnClickListener(this);
		mStartBtn.setOnClickListener(this);
		ruleBtn.setOnClickListener(this);
		lotteryHistoryBtn.setOnClickListener(this);
		// Loaded once here and again after a successful 50-point credit; a logged-out user simply
		// sees 0.
		getRecordCount();

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.id_start_btn:
				this.doStart();
				break;
			case R.id.lotteryList_btn: // 中奖记录
				if (!AccountManager.getInstance(context).isLogin()) {
					Toast.makeText(context, "登录后才能查看我的中奖记录!", Toast.LENGTH_SHORT).show();
					startActivity(LoginActivity.class);
				} else {
					intent = new Intent(context, IntegratRecordActivity.class);
					// The balance is passed as a string, and only once it has loaded; otherwise
					// the record screen gets no RecordCount extra.
					if (pointsAccount != null)
						intent.putExtra("RecordCount", pointsAccount.getScore() + "");
					startActivity(intent);
				}
				break;
			case R.id.lottery_rule_btn: // 规则
				performRuleLayout();
				break;
			case R.id.back_btn: // 返回
				// Once a spin has started, back opens the points screen with type "1" and leaves
				// this activity on the stack instead of finishing it.
				if (status != 0) {
					this.back();
					break;
				}
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 网络异常提示消息
	 */
	public void showNetworkNotAvailable() {
		Toast toast = Toast.makeText(getApplicationContext(), " \n 网络未连接，或网络异常 \n ",
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 返回我的积分界面
	 */
	public void back() {
		Intent intent = new Intent(context, PointMallActivity.class);
		intent.putExtra("type", "1");
		startActivity(intent); // 我的积分界面
	}

	/**
	 * 抽奖规则
	 */
	private void performRuleLayout() {
		LotteryRuleDialogFragment lotteryRuleDialogFragment = LotteryRuleDialogFragment.newInstance(null);
		lotteryRuleDialogFragment.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * 开始幸运抽奖
	 */
	private void doStart() {
		if (!PhoneUtil.isNetworkAvailable(context)) {
			this.showNetworkNotAvailable();
		} else {
			if (pointsAccount != null) {
				// Exactly 10 points is enough: a score of 9 gets the refusal toast, while 10
				// starts the wheel. The same toast appears when no balance has loaded, so a failed
				// balance request blocks play.
				if (pointsAccount.getScore() < 10) {
					Toast.makeText(context, "抱歉，你的积分不足10积分，不可以抽奖", Toast.LENGTH_SHORT).show();
				} else {
					// The control toggles: the first press starts the wheel and registers this
					// activity as its listener, and the second press asks the wheel to end. That
					// second press is ignored if isShouldEnd already reports the wheel ending.
					if (!mLuckyPanView.isStart()) {
						lotteryStartTv.setText("停止\n抽奖");
						mLuckyPanView.luckyStart();
						mLuckyPanView.setListener(this);
						isStop = true;
						status = 1;

					} else {
						if (!mLuckyPanView.isShouldEnd()) {
							lotteryStartTv.setText("开始\n抽奖");
							mLuckyPanView.luckyEnd();
							// Cleared only here, so onPanStop acts only on a stop that follows the
							// user's stop press.
							isStop = false;

						}
					}
				}
			} else
				Toast.makeText(context, "抱歉，你的积分不足10积分，不可以抽奖", Toast.LENGTH_SHORT).show();
		}
	}




	/**
	 * 抽奖结束后执行的操作
	 */
	private Handler handler = new Handler() {
		// msg.what is the stop index from onPanStop, and every index costs 10 points. Index 1
		// shows the no-win dialog, index 2 also credits 50 and shows the points dialog, and all
		// other indices only deduct.
		@Override
		public void handleMessage(Message msg) {
			LotteryActivity.this.doDeleteScore();
			switch (msg.what) {
				case 1:
					// 未中奖
					new Lottery2Dialog(context, null).show();
					break;
				case 2:
					// 获得积分
					LotteryActivity.this.addScore();// 抽奖赠送50积分
					new Lottery3Dialog(context, null).show();

					break;

				default:
					break;
			}

		}

	};

	/**
	 *  抽奖 扣除积分
	 */
	public void doDeleteScore() {
		String userId ="";
		AccountManager manager = AccountManager.getInstance(getApplicationContext());
		if(manager.isLogin()){
			userId = manager.getAccount().getUserId();
		}
		if(userId!=null){
			// The deduction is fixed at 10, matching the minimum balance checked in doStart.
			int score = 10;
			if(!PhoneUtil.isNetworkAvailable(context)){
				Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
			}else{
				HttpInterface.scoreeduct(userId, score, new AbsHttpResponse<CommonRespJson>(CommonRespJson.class){
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response, CommonRespJson respJson) {
						logger.debug(response);
						if(respJson.isSuccess()){
							Toast.makeText(context, "本次抽奖扣除 10积分", Toast.LENGTH_SHORT).show();
							// Updates the shown balance locally instead of refetching; for
							// example, a balance of 25 becomes 15 after one spin.
							if (pointsAccount != null) {
								long nowScore = pointsAccount.getScore()-10;
								myPoints.setText(nowScore+"");
								pointsAccount.setScore(nowScore);
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, String response, CommonRespJson respJson) {
						// A failed deduction is only logged, and both the balance view and
						// pointsAccount keep the old value.
						logger.error(throwable.getMessage());
					}
				});
			}
		}
	}
	/**
	 * 抽奖成功积分加50
	 */
	public void addScore() {
		String userId ="";
		AccountManager manager = AccountManager.getInstance(getApplicationContext());
		if(manager.isLogin()){
			userId = manager.getAccount().getUserId();
		}
		if(userId!=null){
			int score = 50;
			if(!PhoneUtil.isNetworkAvailable(context)){
				Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
			}else{
				HttpInterface.scoreadd(userId, score, new AbsHttpResponse<CommonRespJson>(CommonRespJson.class){
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response, CommonRespJson respJson) {
						logger.debug(response);
						// Refetches the whole balance instead of adding locally, so pointsAccount
						// is replaced with the server's figure.
						if(respJson.isSuccess()){
							Toast.makeText(context, "抽奖赠送50积分,注意查看", Toast.LENGTH_SHORT).show();
							getRecordCount();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, String response, CommonRespJson respJson) {
						logger.error(throwable.getMessage());
					}
				});
			}
		}
	}

	/**
	 * 获得我的积分余额
	 */
	private void getRecordCount() {
		if (!AccountManager.getInstance(context).isLogin()){
			myPoints.setText("0");
		}else {
			String userId = YMCityApplication.getInstance().getUseId();
			HttpInterface.getPointAccount(userId, new AbsHttpResponse<UserPointsAccountRespJson>(
					UserPointsAccountRespJson.class) {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  String response, UserPointsAccountRespJson json) {
					logger.debug(response);
					// An unsuccessful reply and a request failure both show 0 but leave
					// pointsAccount as it was, so an earlier loaded balance still gates doStart.
					// Only a successful reply with no data clears it.
					if (json.isSuccess()) {
						pointsAccount = json.getData();
						if (pointsAccount != null)
							count = String.valueOf(pointsAccount.getScore());
						else
							count = "0";
						if ("".equals(count)) {
							myPoints.setText("0");
						} else {
							myPoints.setText("" + count);
						}
					} else {
						myPoints.setText("0");
					}
				}

				@Override
				public void onFailure(int statusCode,
									  Header[] headers, Throwable e,
									  String response, UserPointsAccountRespJson json) {
					logger.error(e.getMessage());
					myPoints.setText("0");
				}
			});
		}

	}

	@Override
	public void onPanStop(final int stopIndex) {
		// The listener is detached before dispatching, so later callbacks from this wheel no
		// longer reach here until the next start registers it again.
		if (!isStop) {
			mLuckyPanView.setListener(null);
			handler.sendEmptyMessage(stopIndex);
		}

	}


}
