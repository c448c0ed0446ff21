/*
 * Shows the outcome of a complaint submission, read from the boolean "result" extra, which
 * defaults to true when absent. On success it shows a points message and a link, and it starts a
 * three-second TimeCount. That timer updates the countdown text each second and, when done, opens
 * FeedbackListActivity and closes this screen. Tapping the link or the goto button cancels the
 * timer and opens that list; on failure neither is shown and no timer runs. onDestroy stops a
 * timer still pending, so the list cannot open after the screen is gone.
 */
package com.dravador.ymcity.view.property;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.user.FeedbackListActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 投诉建议结果显示页面
 *
 */
public class UserSuggestResultActivity extends BaseActivity implements View.OnClickListener{

	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	@InjectView(R.id.goto_btn)
	private Button jumpBtn;
	
	@InjectView(R.id.result_headtitle)
	private TextView resultTitle;
	@InjectView(R.id.head_title)
	private TextView title;
	
	@InjectView(R.id.result_text_view)
	private TextView resultTxtView;
	@InjectView(R.id.jump_text_view)
	private TextView jumpTextView;
	
	@InjectView(R.id.result_message_view)
	private TextView resultPrompt;
	@InjectView(R.id.result_imgeview)
	private ImageView resultImg;
	
	private static Logger logger = Logger.getLogger(UserSuggestResultActivity.class);
	
	/**
	 * Countdown length in milliseconds, which is 3 seconds.
	 */
	private static final long DEFAULT_MILLS = 3*1000;
	/**
	 * Set only on success; onFinish and stopCountdown clear it.
	 */
	private TimeCount counter;
	boolean result;
	/**
	 * Points promised in the success message.
	 */
	int num=100;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_pay_success_layout);

		initViews();
	}
	
	private void initViews() {
		logger.debug("initViews");
		
		
		title.setText("投诉建议");
		
		backBtn.setOnClickListener(this);
		jumpBtn.setOnClickListener(this);
		resultTxtView.setOnClickListener(this);
		
		result = getIntent().getBooleanExtra("result", true);
		
		if(result) {
			SpannableString ss = new SpannableString("感谢您对我们工作的理解和支持\n成功处理后您将获得"+num+"积分!");
			// The green span runs from just after "得" up to, but not including, "积", which is
			// exactly the number; with num 100 it colours "100".
			int start = ss.toString().indexOf("得");
			int end = ss.toString().indexOf("积");
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#47b65a")), start+1, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			resultPrompt.setText(ss);
			
			// Shows "10s" until the timer's first tick replaces it with the remaining seconds.
			setResultTv(10);
			
			ss = new SpannableString("或点击");
			ss.setSpan(new UnderlineSpan(), 0, ss.length(), ss.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#27b59d")), 0, ss.length(), ss.SPAN_EXCLUSIVE_EXCLUSIVE);
			jumpTextView.setText(ss);
			jumpBtn.setVisibility(View.VISIBLE);
			resultImg.setImageBitmap(MobileResource.readBitMap(context, R.drawable.orderpay_success));
			resultTitle.setText("提交成功");
		}else {
			resultPrompt.setText("网络信号不好,请重新提交!");
			resultTxtView.setVisibility(View.INVISIBLE);
			jumpBtn.setVisibility(View.GONE);
			jumpTextView.setVisibility(View.GONE);
			
			resultImg.setImageBitmap(MobileResource.readBitMap(context, R.drawable.orderpay_fail));
			resultTitle.setText("提交失败");
		}
		
		// Only a successful submission counts down to the feedback list.
		if(result) {
			counter = new TimeCount(DEFAULT_MILLS, 1*1000);
			counter.start();
		}
	}
	
	private void setResultTv(int time) {
		// The whole line is underlined and shown in teal.
		SpannableString ss = new SpannableString(time+"s自动返回 我的投诉建议");
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), ss.SPAN_EXCLUSIVE_EXCLUSIVE);
		resultTxtView.setTextColor(Color.parseColor("#27b59d"));
		resultTxtView.setText(ss);
	}
	
	@Override
	public void onClick(View v) {
		// Any tap stops the countdown first, so the timer cannot open the list a second time. The
		// back button just closes the screen.
		if(counter!=null) counter.cancel();
			switch(v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.result_text_view: // "自动返回 我的投诉建议" goes where goto_btn goes
			case R.id.goto_btn:
				Intent intent = new Intent(context, FeedbackListActivity.class);
				// Tells FeedbackListActivity which screen opened it.
				intent.putExtra("activity", UserSuggestResultActivity.class.getSimpleName());
				startActivity(intent);
				break;
			}
		
		}
	
	@Override
	protected void onDestroy() {
		// Leaving the screen only stops the countdown; it opens nothing.
		stopCountdown();
		super.onDestroy();
	}
	
	/**
	 * Stops the countdown if it is still set.
	 */
	private void stopCountdown() {
		if(counter!=null) {
			counter.cancel();
			counter = null;
		}	
	}
	
	
	class TimeCount extends CountDownTimer {
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if(counter!=null) {
				counter.cancel();
				// Cleared, so onDestroy has no countdown left to stop.
				counter = null;
			}
			
			// Unlike a tap, the timer path also finishes this screen, so pressing back does not
			// return here.
			Intent intent = new Intent(context, FeedbackListActivity.class);
			intent.putExtra("activity", UserSuggestResultActivity.class.getSimpleName());
			startActivity(intent);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies before the division, giving whole seconds left; 2400 ms shows "2s".
			setResultTv((int) millisUntilFinished/1000);
		}
	}
	
}
