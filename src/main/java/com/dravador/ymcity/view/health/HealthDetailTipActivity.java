/*
 * Shows a static health tip detail screen: onCreate inflates the layout, then initViews fills the
 * shared header with its title and the health colour, and the back button closes the activity.
 */
package com.dravador.ymcity.view.health;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 健康贴士详细
 */
public class HealthDetailTipActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private static Logger logger = Logger
			.getLogger(HealthDetailTipActivity.class);
	
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	
	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;
	
	@InjectView(R.id.head_title)
	private TextView headTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detai_tip);
		// Called after setContentView, so the injected header views are filled in before they are
		// used.
		initViews();
	}
	
	private void initViews(){
		logger.debug("initViews");
		backBtn.setOnClickListener(this);
		headTitle.setText("健康贴士");
		headLaout.setBackgroundResource(R.color.health_head_bg);
	}

	@Override
	public void onClick(View view) {
		// Only the back button registers this listener, so any other id falls through with no
		// effect.
		switch(view.getId()){
		case R.id.back_btn:
			finish();
			break;
		}
	}
	
}
