/*
 * Shows the outcome of a property reservation submission, chosen by the boolean "result" extra.
 * Failure shows an error message and a retry link that just closes the screen. Success shows a
 * points message and starts a three-second TimeCount. Its ticks rewrite the countdown text, and
 * when it finishes it opens MyReservationActivity and closes. Any click cancels the countdown
 * first, and onDestroy cancels it too, so the timer cannot navigate after the user has acted or
 * left.
 */
package com.dravador.ymcity.view.property;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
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
import com.dravador.ymcity.view.user.MyReservationActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 物业提交结果页
 */
public class ReservatResultActivity extends BaseActivity implements View.OnClickListener{
	private static Logger logger = Logger
			.getLogger(ReservatResultActivity.class);	
	@InjectView(R.id.jump_text_view)
	private TextView jumpTextView;
	
	//头布局
	@InjectView(R.id.head_title)
	private TextView title;
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	
	@InjectView(R.id.goto_btn)
	private Button jumpBtn;
	@InjectView(R.id.result_message_view)
	private TextView resultPrompt;
	
	@InjectView(R.id.result_imgeview)
	private ImageView resultImg;
	@InjectView(R.id.result_headtitle)
	private TextView resultTitle;
	@InjectView(R.id.result_text_view)
	private TextView resultTxtView;
	
	/**
	 * Total countdown length in milliseconds. Ticks come every 1000 ms, as passed to TimeCount.
	 */
	private static final long DEFAULT_MILLS = 3 * 1000;
	private TimeCount counter;
	/**
	 * Read once in initViews. It decides the layout and what tapping resultTxtView does.
	 */
	boolean result;
	
	/**
	 * Points figure inserted into the success message.
	 */
	int num = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_pay_success_layout);
		initViews();
	}
	private void initViews(){
		logger.debug("initViews");
		title.setText("确认订单");
		backBtn.setOnClickListener(this);
		jumpBtn.setOnClickListener(this);
		resultTxtView.setOnClickListener(this);
		
		//提交订单结果的显示
		result = getIntent().getBooleanExtra("result",true);
		if (!result) {
			resultPrompt.setText("网络异常，提交失败，请重新尝试!");

			SpannableString ss = new SpannableString("请重新预约");
			// With "请重新预约", start is 0 and end is 4 (the index of 约). Because the end is
			// exclusive, the underline spans indices 0–3.
			int start = ss.toString().indexOf("请");
			int end = ss.toString().indexOf("约");
			ss.setSpan(new UnderlineSpan(), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#27b59d")), 0,
					ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			resultTxtView.setText(ss);
			jumpBtn.setVisibility(View.GONE);
			jumpTextView.setVisibility(View.GONE);
			resultImg.setImageBitmap(MobileResource.readBitMap(context, R.drawable.orderpay_fail));
			resultTitle.setText("提交失败");
		} else {
			title.setText("预约成功");
			SpannableString ss = new SpannableString("感谢您对物业工作的支持\n成功处理后您将获得"+num+"积分!");
			// Colors the text strictly between 得 and 积, which is the number. With num = 100, that
			// is "100".
			int start = ss.toString().indexOf("得");
			int end = ss.toString().indexOf("积");
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#47b65a")), start + 1, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			resultPrompt.setText(ss);
			// Starting text only. The timer's onTick replaces it with the remaining seconds.
			setResultTv(10);

			SpannableString spanStr = new SpannableString("或点击");
			spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanStr.setSpan(
					new ForegroundColorSpan(Color.parseColor("#27b59d")), 0,
					spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			jumpTextView.setText(spanStr);
			jumpBtn.setVisibility(View.VISIBLE);
			
			resultImg.setImageBitmap(MobileResource.readBitMap(context, R.drawable.orderpay_success));
			resultTitle.setText("预约成功");
		}
		
		//提交失败时不自动返回我的预约
		if (result) {
			// Created only on success, so a failed submission never leaves the screen
			// automatically.
			counter = new TimeCount(DEFAULT_MILLS,1000);
			counter.start();
		}
	}
	
	private void setResultTv(int seconds) {
		SpannableString spanStr = new SpannableString(seconds + "s自动返回我的预约");
		spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		resultTxtView.setTextColor(Color.parseColor("#27b59d"));
		resultTxtView.setText(spanStr);
	}
	
	@Override
	public void onClick(View v) {
		// Stops the countdown before handling the click, so onFinish cannot open
		// MyReservationActivity a second time.
		if(counter!=null){
			counter.cancel();
		}
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.result_text_view:
			// Only on failure does this link close the screen. On success it falls through to the
			// goto_btn case.
			if (!result) {    //请重新预约：回到预约页
				finish();
				break;
			}
			//自动返回我的预约：与goto_btn相同
		case R.id.goto_btn:
			
			Intent intent = new Intent(context, MyReservationActivity.class);
			// Identifies this screen to MyReservationActivity as the caller.
			intent.putExtra("activity", ReservatResultActivity.class.getSimpleName());
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
    @Override
    protected void onDestroy() {
    	// Cancels before destruction so that onFinish cannot start an activity from a screen that
    	// is gone.
    	stopCountdown();
    	super.onDestroy();
    }
    
    //离开页面时只停止倒计时，不再打开我的预约
    private void stopCountdown(){
    	if(counter!=null){
			counter.cancel();
			counter=null;
		}
    }

	/**
	 * Inner class that uses the outer counter field and context, so one instance drives this
	 * screen at a time.
	 */
	class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
        	//倒计时完毕时被调用
        	if(counter!=null){
				counter.cancel();
				counter=null;
			}
			
			Intent intent = new Intent(context, MyReservationActivity.class);
			intent.putExtra("activity", ReservatResultActivity.class.getSimpleName());
			startActivity(intent);
			finish();
        }
        @Override
        public void onTick(long millisUntilFinished) {
        	//millisUntilFinished 剩余时间
        	setResultTv((int) millisUntilFinished/1000);
        }
    }
}
