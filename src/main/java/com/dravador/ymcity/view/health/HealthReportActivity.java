/*
 * Shows the physical exam report screen: after inflating its layout it sets the health header,
 * wires the back button to finish, and colours the BMI reference range inside the weight label
 * green; the other injected report fields are held but not filled here.
 */
package com.dravador.ymcity.view.health;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 体检报告
 */
public class HealthReportActivity extends BaseActivity implements android.view.View.OnClickListener{
	
	private static Logger logger = Logger
			.getLogger(HealthReportActivity.class);
	
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	
	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;
	
	@InjectView(R.id.head_title)
	private TextView headTitle;
	
	@InjectView(R.id.report_bodyweigth)
	private TextView reportBodyWeight;
	
	@InjectView(R.id.report_bloodpressure)
	private TextView reportBloodPressure;
	
	@InjectView(R.id.report_bloodtang)
	private TextView reportBloodtang;
	
	@InjectView(R.id.report_bloodyang)
	private TextView reportBloodyang;
	
	@InjectView(R.id.report_name)
	private TextView reportName;
	
	@InjectView(R.id.report_sex)
	private TextView reportSex;
	
	@InjectView(R.id.report_idcard)
	private TextView reportIdcard;
	
	@InjectView(R.id.report_tiwen)
	private TextView reportTiwen;
	
	@InjectView(R.id.report_rentichengfen)
	private TextView reportRtcf;
	
	@InjectView(R.id.report_weightflag)
	private TextView reportWeightFlag;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_report);
		initViews();
	}
	
	private void initViews(){
		logger.debug("initViews");
		backBtn.setOnClickListener(this);
		headTitle.setText("体检报告");
		headLaout.setBackgroundResource(R.color.health_head_bg);
		// Span bounds come from searching the literal text: "数" is at index 3, so the span starts
		// at 4 on the opening bracket, and ":" is at index 21, so with an exclusive end the green
		// covers "(BMI参考值18.5~23.9)" and leaves the colon plain. If this text changes, both
		// searched characters must stay in it, or indexOf returns -1 and setSpan gets invalid
		// bounds.
		SpannableString ss = new SpannableString("体重指数(BMI参考值18.5~23.9):");
		int start = ss.toString().indexOf("数");
		int end = ss.toString().indexOf(":");
		ForegroundColorSpan colors = new ForegroundColorSpan(Color.parseColor("#33ad26"));
		ss.setSpan(colors, start+1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		reportWeightFlag.setText(ss);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back_btn:
			finish();
			break;
		}
	}
	
}
