/*
 * Final step of the phone-change flow: it shows a confirmation, then on a background thread
 * broadcasts the changephonenum action with the new number as PHONENUM so that the earlier change
 * screens finish. The thread then sleeps 2000 ms and finishes this screen.
 */
package com.dravador.ymcity.view.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class ChangePhoneSuccessActivity extends BaseActivity implements View.OnClickListener {

	private static Logger logger = Logger.getLogger(RegistSuccessActivity.class); 

	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;
	
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;

	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_success);
		initViews();
		
		// This is null if the starting intent omitted PHONENUM; it is passed on as it is in the
		// broadcast.
		final String phone = getIntent().getStringExtra("PHONENUM");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			
				// 发送广播到上个页面
				Intent data = new Intent();
				data.setAction("com.dravador.ymcity.view.user.changephonenum");
				data.putExtra("PHONENUM", phone);
				// Sent before the delay, so the earlier screens close while this one is still
				// showing.
				sendBroadcast(data);
				
				// 延迟  销毁自身页面
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Runs after the 2000 ms pause even if the sleep was interrupted, since the catch
				// only prints the trace.
				finish();
			}
		}).start();
		
				
	}

	private void initViews() {
		logger.debug("initViews...");

		mBackIv.setOnClickListener(this);
		mHeadTitleTv.setText("修改手机号");
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
