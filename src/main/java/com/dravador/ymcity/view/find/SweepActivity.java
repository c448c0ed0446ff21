/*
 * Opens the QR scanner as soon as the screen is created and waits for its result. A RESULT_OK
 * return shows the scanned text from the "result" extra and the "bitmap" parcelable image. A
 * cancelled scan finishes this screen too, so the user goes straight back. The header back button
 * also finishes.
 */
package com.dravador.ymcity.view.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.zxing.view.MipcaActivityCapture;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class SweepActivity extends BaseActivity implements View.OnClickListener{
	private static Logger logger = Logger.getLogger(SweepActivity.class);
	@InjectView(R.id.back_btn)
	private View backBtn;
	@InjectView(R.id.head_title)
	private TextView headTitle;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;
	private static final int SCANNIN_GREQUEST_CODE = 1;
	@InjectView(R.id.result)
	private TextView result;  
	@InjectView(R.id.qrcode_bitmap)
	private ImageView qrcodeBitmap;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logger.debug("onCreate...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sweep);
		initviews();
	}
	private void initviews() {
		logger.debug("initviews...");
		backBtn.setOnClickListener(this);
		headTitle.setText("扫一扫");
		headLaout.setBackgroundResource(R.color.find_head_bg);
		Intent intent = new Intent();  
		intent.setClass(this, MipcaActivityCapture.class);  
		// CLEAR_TOP removes activities above an existing scanner instance in the task before it is
		// delivered.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code is matched in onActivityResult to pick up the scan outcome.
		startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 处理扫描结果（在界面上显示）
		case SCANNIN_GREQUEST_CODE:
			// Result codes other than OK and CANCELED leave the screen as it is.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// 显示扫描到的内容
				result.setText(bundle.getString("result"));
				// 显示
				qrcodeBitmap.setImageBitmap((Bitmap) data.getParcelableExtra("bitmap"));
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		logger.debug("onClick...");
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		}
	}
}
