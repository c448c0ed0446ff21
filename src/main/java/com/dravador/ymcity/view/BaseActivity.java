/*
 * Common base for the app's screens. onCreate fixes portrait orientation, hides the title bar and
 * the soft keyboard, registers the activity with the application object, and sets the context and
 * imageLoader fields that subclasses use. Resume and pause forward to the Umeng analytics agent.
 * Helpers show or hide one shared loading dialog and start activities by class. Subclasses must
 * call super.onCreate before they use context or imageLoader.
 */
package com.dravador.ymcity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import roboguice.activity.RoboFragmentActivity;

public class BaseActivity extends RoboFragmentActivity {
	protected Context context;
	protected Dialog dialog;
	protected ImageLoader imageLoader;

	/**
	 * Uses the runtime subclass name, so a HomeUiActivity reports "HomeUiActivity" as the page
	 * that ended.
	 */
	private String pageName = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature only works before a content view is set, which is why it runs here,
		// ahead of the subclass's setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		context = this;
		imageLoader = ImageLoader.getInstance();
		PushAgent.getInstance(context).onAppStart();//Umeng
		YMCityApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);//Umeng
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(context);//Umeng
	}
	
	/**
	 * The dialog is built once and reused, and each call reapplies its settings and layout. Back
	 * presses and outside touches cannot close it, so every show has to be matched by
	 * dismissLoadingDialog.
	 */
	protected void showLoadingDialog() {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.Dialog);
		}
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.common_progress_dialog_layout);
        if (dialog != null) {
        	dialog.show();
        }
	}
	
	protected void dismissLoadingDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	protected void startActivity(Class<?> c) {
		Intent intent = new Intent();
		intent.setClass(context, c);
		startActivity(intent);
	}
	
	/**
	 * The bundle's entries are copied into the intent as extras for the started screen.
	 */
	protected void startActivity(Class<?> c, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, c);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
