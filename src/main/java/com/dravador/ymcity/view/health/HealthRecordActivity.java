/*
 * Health record screen. It lays out the content, then initViews wires the injected header views
 * and fills the pager from HealthRecordPagerAdapter through the support fragment manager. The back
 * button finishes the activity.
 */
package com.dravador.ymcity.view.health;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.HealthRecordPagerAdapter;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 健康档案: the six record pages of HealthRecordPagerAdapter, with their titles over the pager.
 */
public class HealthRecordActivity extends BaseActivity implements View.OnClickListener {

	private static Logger logger = Logger.getLogger(HealthRecordActivity.class);

	@InjectView(R.id.back_btn)
	private ImageView backBtn;

	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;

	@InjectView(R.id.head_title)
	private TextView headTitle;

	@InjectView(R.id.health_record_viewpager)
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_record);
		// initViews must follow setContentView because it uses the injected views, which are bound
		// from this layout.
		initViews();
	}

	private void initViews() {
		logger.debug("initViews...");
		backBtn.setOnClickListener(this);
		headTitle.setText("健康档案");
		headLaout.setBackgroundResource(R.color.health_head_bg);
		// The support fragment manager owns the page fragments, which ties their lifecycle to this
		// activity.
		pager.setAdapter(new HealthRecordPagerAdapter(getSupportFragmentManager(), context));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}
}
