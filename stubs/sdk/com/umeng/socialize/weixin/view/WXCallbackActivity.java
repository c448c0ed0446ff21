/*
 * Stand-in for the Umeng social SDK's WXCallbackActivity, which no package registry serves: the
 * activity WeChat starts with its answers. No WeChat is on this machine to answer, so it finishes at
 * once when started.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信回调页面
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
