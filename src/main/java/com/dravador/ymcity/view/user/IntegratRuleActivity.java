/*
 * Static screen showing the points rules laid out in its layout file, with the shared blue title
 * bar titled "积分规则" and a back button that finishes it. IntegratRecordActivity opens it from its
 * rule link.
 */
package com.dravador.ymcity.view.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.view.BaseActivity;

import roboguice.inject.InjectView;

/**
 * 积分规则
 * 
 */

public class IntegratRuleActivity extends BaseActivity implements
		View.OnClickListener {

	// 返回按钮
	@InjectView(R.id.back_btn)
	private ImageView backBtn;

	// 标题
	@InjectView(R.id.head_title)
	private TextView headTitle;

	// 公共的标题布局
	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integrat_rule);
		initViews();
	}

	// 初始化视图
	private void initViews() {
		headTitle.setText("积分规则");
		backBtn.setOnClickListener(this);
		// Same rgb(58, 117, 181) blue as the title bars of the other user screens.
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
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
