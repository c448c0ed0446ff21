/*
 * Shows the health home screen with five tip categories and an exam entry. initViews sets the
 * header, makes this activity the click listener for each tile and the back button, loads each
 * tile image as a bitmap, and then slides the category panel in. A category tap starts
 * HealthTipListActivity with that category's code in the "type" extra, the exam tile opens
 * HealthRecordActivity, and back closes the screen.
 */
package com.dravador.ymcity.view.health;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 健康贴士主界面
 */
public class HealthTipsActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private static Logger logger = Logger
			.getLogger(HealthTipsActivity.class);

	@InjectView(R.id.back_btn)
	private ImageView backBtn;

	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;

	@InjectView(R.id.head_title)
	private TextView headTitle;

	@InjectView(R.id.health_jiankang_layout)
	private FrameLayout layoutJiankang;

	@InjectView(R.id.health_jibing_layout)
	private FrameLayout layoutJibing;

	@InjectView(R.id.health_yangsheng_layout)
	private FrameLayout layoutYangsheng;

	@InjectView(R.id.health_xinli_layout)
	private FrameLayout layoutXinli;

	@InjectView(R.id.health_yinshi_layout)
	private FrameLayout layoutYinshi;

	@InjectView(R.id.health_exam_layout)
	private FrameLayout layoutTijian;

	@InjectView(R.id.yangsheng_img)
	private ImageView yangsheng_img;

	@InjectView(R.id.yinshi_img)
	private ImageView yinshi_img;

	@InjectView(R.id.jibing_img)
	private ImageView jibing_img;

	@InjectView(R.id.xinli_img)
	private ImageView xinli_img;

	@InjectView(R.id.tijian_img)
	private ImageView tijian_img;

	@InjectView(R.id.jiankang_img)
	private ImageView jiankang_img;

	@InjectView(R.id.catetory_layout)
	private LinearLayout cateLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthtips);
		initViews();
	}

	private void initViews() {
		logger.debug("initViews");
		headTitle.setText("我的健康");
		backBtn.setOnClickListener(this);
		headLaout.setBackgroundResource(R.color.health_head_bg);
		layoutJiankang.setOnClickListener(this);
		layoutJibing.setOnClickListener(this);
		layoutYangsheng.setOnClickListener(this);
		layoutXinli.setOnClickListener(this);
		layoutYinshi.setOnClickListener(this);
		layoutTijian.setOnClickListener(this);
		// Each tile is given a bitmap built by MobileResource.readBitMap from a drawable id before
		// the panel animation is set up.
		yangsheng_img.setImageBitmap(MobileResource.readBitMap(context,
				R.drawable.health_yangsheng_bg));
		yinshi_img.setImageBitmap(MobileResource.readBitMap(context,
				R.drawable.health_yinshi_bg));
		jibing_img.setImageBitmap(MobileResource.readBitMap(context,
				R.drawable.health_jibing_bg));
		xinli_img.setImageBitmap(MobileResource.readBitMap(context,
				R.drawable.health_xinli_bg));
		tijian_img.setImageBitmap(MobileResource.readBitMap(context,
				R.drawable.health_xinli_bg));
		jiankang_img.setImageBitmap(MobileResource.readBitMap(context,
				R.drawable.health_jiankang_bg));
		doAnimation();
	}

	private void doAnimation() {
		final Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_from_bottom);
		// The fixed one-second duration replaces whatever the animation resource specifies,
		// because it is set after loading.
		animation.setDuration(1000);
		// setAnimation attaches the animation to the panel without starting it; the start comes
		// from the delayed runnable.
		cateLayout.setAnimation(animation);
		// The Handler is created on the UI thread during onCreate, so the runnable runs on that
		// thread 500 ms later and the slide begins only after that delay.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				animation.start();
			}
		}, 500);
	}

	@Override
	public void onClick(View view) {
		// The five category tiles share goHealthTips and differ only in the code passed; the exam
		// tile is the one case that opens a different screen.
		switch (view.getId()) {
		case R.id.health_yangsheng_layout:
			goHealthTips(Constants.TYPE_YANGSHENG);
			break;
		case R.id.health_yinshi_layout:
			goHealthTips(Constants.TYPE_YINSHI);
			break;
		case R.id.health_jibing_layout:
			goHealthTips(Constants.TYPE_JIBING);
			break;
		case R.id.health_jiankang_layout:
			goHealthTips(Constants.TYPE_JIANKANG);
			break;
		case R.id.health_xinli_layout:
			goHealthTips(Constants.TYPE_XINLI);
			break;
		case R.id.health_exam_layout:
			startActivity(new Intent(this, HealthRecordActivity.class));
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * The extra key "type" must match the key HealthTipListActivity reads in onCreate, where a
	 * missing extra falls back to TYPE_YANGSHENG.
	 */
	private void goHealthTips(int type) {
		Intent intent = new Intent();
		intent.setClass(context, HealthTipListActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}
}
