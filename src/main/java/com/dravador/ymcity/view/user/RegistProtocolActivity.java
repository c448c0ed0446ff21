/*
 * Shows the service agreement from an HTML file bundled in the app's assets, so no network is
 * needed, in a WebView under a fixed title; the back button closes the screen.
 */
package com.dravador.ymcity.view.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.view.BaseActivity;

import roboguice.inject.InjectView;

/**
 * 功能：注册协议界面
 * 
 */
public class RegistProtocolActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.head_title)
	private TextView headTitle;
	@InjectView(R.id.protocol)
	private WebView webView;
	@InjectView(R.id.back_btn)
	private ImageView backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_protocol);
		init();
	}

	private void init() {
		headTitle.setText("\u4e2b\u7c73\u793e\u533a\u670d\u52a1\u534f\u8bae");
		backBtn.setOnClickListener(this);
		//加载文件,本地的HTML
		webView.loadUrl("file:///android_asset/html/protocol.html");
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any other id falls to the default and does
		// nothing.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
			
		default:
			break;
		}
	}
}
