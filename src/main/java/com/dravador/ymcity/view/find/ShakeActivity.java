/*
 * Runs a shake-to-discover screen. Each shake that reaches onShake starts a two-second split
 * animation of the top and bottom halves, vibrates, plays the first sound and stops the listener.
 * When the bottom animation ends, a loading tip appears and a random draw picks either the
 * community activity list or the group-buy list. A randomly indexed entry opens in
 * ShakeResultActivity after 800 ms, while an empty, failed or offline result shows a toast and
 * re-arms the listener after 200 ms. The listener stays stopped while a result screen is open, is
 * started again in onActivityResult, and is stopped in onDestroy.
 */
package com.dravador.ymcity.view.find;

import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.CommunityActivityInfo;
import com.dravador.ymcity.dao.GroupBuyInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommunityActivityListRespJson;
import com.dravador.ymcity.json.GroupBuyRespJson;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class ShakeActivity extends BaseActivity implements ShakeListener.OnShakeListener,View.OnClickListener{
	private static Logger logger = Logger.getLogger(ShakeActivity.class);
	@InjectView(R.id.back_btn)
	private View backBtn;
	@InjectView(R.id.head_title)
	private TextView headTitle;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;
	private ShakeListener shakeListener;
	private SoundPool soundPool;
	private Vibrator vibrator;
	@InjectView(R.id.shake_up_layout)
	private View shakeUpLayout;
	@InjectView(R.id.shake_down_layout)
	private View shakeDownLayout;
	/**
	 * Request code for ShakeResultActivity; onActivityResult restarts shake listening only when
	 * this code comes back.
	 */
	private static final int SHAKE_REQUEST_CODE = 1;
	@InjectView(R.id.shake_tip_loading)
	private LinearLayout mLoading;
	@InjectView(R.id.shake_tip)
	private LinearLayout mTip;
	/**
	 * Main-thread handler that runs the 200 ms delayed resets after a fetch.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logger.debug("onCreate...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		initviews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(shakeListener != null){
			shakeListener.stop();
		}
	}
	private void initviews() {
		logger.debug("initviews...");
		backBtn.setOnClickListener(this);
		headTitle.setText("摇一摇");
		headLaout.setBackgroundResource(R.color.find_head_bg);
		loadShaeListener();
	}
	private void loadShaeListener() {
		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		// Up to 10 simultaneous streams on the system stream. onShake plays ID 1 and the result
		// runnables play ID 2, matching the order of the two loads below. An IOException on the
		// first file also skips the second load.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		try {
			AssetManager am = getAssets();
			soundPool.load(am.openFd("sound/shake_sound_male.mp3"), 1);
			soundPool.load(am.openFd("sound/shake_match.mp3"), 1);
		} catch (IOException e) {
			logger.error(e);
		}
		// The callback set here is the only place onShake gets wired to this activity.
		shakeListener = new ShakeListener(context);
		shakeListener.setOnShakeListener(this);
	}
	private void startAnimation() {
		AnimationSet upAnimationSet = new AnimationSet(true);
		// The top half moves up by half its own height for
		// 1000 ms, then moves back down over the next 1000 ms, ending where it started.
		TranslateAnimation upOpenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -0.5F);
		upOpenAnimation.setDuration(1000L);
		TranslateAnimation upCloseAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F);
		upCloseAnimation.setDuration(1000L);
		upCloseAnimation.setStartOffset(1000L);
		upAnimationSet.addAnimation(upOpenAnimation);
		upAnimationSet.addAnimation(upCloseAnimation);
		shakeUpLayout.startAnimation(upAnimationSet);
		// The bottom half mirrors the top: down by half its height for 1000 ms, then back up after
		// a 1000 ms offset.
		AnimationSet downAnimationSet = new AnimationSet(true);
		TranslateAnimation downOpenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F);
		downOpenAnimation.setDuration(1000L);
		TranslateAnimation downCloseAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -0.5F);
		downCloseAnimation.setDuration(1000L);
		downCloseAnimation.setStartOffset(1000L);
		downAnimationSet.addAnimation(downOpenAnimation);
		downAnimationSet.addAnimation(downCloseAnimation);
		shakeDownLayout.startAnimation(downAnimationSet);
		// Only the bottom set has a listener, so the fetch starts once its full 2000 ms run ends.
		downAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				getLoading();
				// nextInt(10) gives 0 to 9. Draws 6 to 9 (4 in 10) fetch activities and draws 0 to
				// 5 (6 in 10) fetch group buys.
				if(new Random().nextInt(10) > 5){
					getActivity();
				}else{
					getGroupShop();
				}
			}
		});
	}
	private void startVibrato() {
		// Android vibration pattern: wait 500 ms, vibrate 200 ms, pause 500 ms, vibrate 200 ms.
		// The -1 means no repeat.
		vibrator.vibrate(new long[] { 500L, 200L,500L,200L}, -1);
	}
	private void startSound(int index) {
		// Full left and right volume, priority 0, no loop, normal playback rate.
		soundPool.play(index, 1.0F, 1.0F, 0, 0, 1.0F);
	}
	@Override
	public void onShake() {
		startAnimation();
		// Stopping here keeps further shakes from restarting the animation and request until
		// reSetShake or onActivityResult starts listening again.
		shakeListener.stop();
		startVibrato();
		// 播放声音.
		startSound(1);
	}
	private void showActivity(final CommunityActivityInfo info) {
		// After 800 ms, cancels any remaining vibration and plays the match sound. It then opens
		// the result screen with the type under "result" and the item under "OBJECT", and hides
		// the loading tip while leaving the listener stopped.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				vibrator.cancel();
				startSound(2);
				Bundle bundle = new Bundle();
				bundle.putInt("result", ShakeResultActivity.TYPE_ACTIVITY);
				bundle.putSerializable("OBJECT", info);
				Intent intent = new Intent();
				intent.setClass(context, ShakeResultActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, SHAKE_REQUEST_CODE);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				reSetShakeWhithContent();
			}
		}, 800L);
	}
	
	/**
	 * Same flow as showActivity, but tagged TYPE_SHOP and carrying a GroupBuyInfo.
	 */
	private void showGroupShop(final GroupBuyInfo info) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				vibrator.cancel();
				startSound(2);
				Bundle bundle = new Bundle();
				bundle.putInt("result", ShakeResultActivity.TYPE_SHOP);
				bundle.putSerializable("OBJECT", info);
				Intent intent = new Intent();
				intent.setClass(context, ShakeResultActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, SHAKE_REQUEST_CODE);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				reSetShakeWhithContent();
			}
		}, 800L);
	}
	/**
	 * Draws 0 to size-1, then lowers every nonzero draw by one, so the index is in 0 to size-2, or
	 * 0 when size is 1. For size 10, draws 0 and 1 both give 0 and draw 9 gives 8. Callers only
	 * pass size > 0.
	 */
	private int getIdIndex(int size) {
		int id = 0;
		Random random = new Random();
		id = random.nextInt(size);
		if(id == 0){
			id = 0;
		}else{
			id = id - 1;
		}
		return id;
	}
	private void getActivity() {
		// When offline, isNetAvailable already shows its toast, so only the listener needs
		// re-arming.
		if(!isNetAvailable()){
			reSetShake();
			return;
		}
		HttpInterface.getCommucityActivityList(1, 10, new AbsHttpResponse<CommunityActivityListRespJson>(CommunityActivityListRespJson.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response, CommunityActivityListRespJson json) {
				// A null body, an unsuccessful flag, an empty list and a transport failure all end
				// the same way: a retry toast and reSetShake.
				if(json != null){
					if(json.isSuccess()){
						ArrayList<CommunityActivityInfo> infos = (ArrayList) json.getData();
						if(infos != null && infos.size() > 0){
							int size = infos.size();
							int id = getIdIndex(size);
							CommunityActivityInfo info = infos.get(id);
							showActivity(info);
						}else{
							Toast.makeText(context, "没有摇到东西,再来一次", Toast.LENGTH_SHORT).show();
							reSetShake();
						}
					}else{
						Toast.makeText(context, "没有摇到东西,再来一次", Toast.LENGTH_SHORT).show();
						reSetShake();
					}
				}else{
					Toast.makeText(context, "没有摇到东西,再来一次", Toast.LENGTH_SHORT).show();
					reSetShake();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, CommunityActivityListRespJson json) {
				Toast.makeText(context, "没有摇到东西,再来一次", Toast.LENGTH_SHORT).show();
				reSetShake();
			}
		});
	}
	private void getGroupShop() {
		// Offline handling matches getActivity: a toast from isNetAvailable, then a re-armed
		// listener.
		if(!isNetAvailable()){
			reSetShake();
			return;
		}
		HttpInterface.getTuanList("inprocess", 1, 10, new AbsHttpResponse<GroupBuyRespJson>(GroupBuyRespJson.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response, GroupBuyRespJson json) {
				// A successful response with a non-empty list goes to showGroupShop; every other
				// path shows the retry toast and re-arms.
				if(json.isSuccess()){
					ArrayList<GroupBuyInfo> infos = (ArrayList) json.getData();
					if(infos != null && infos.size() > 0){
						int size = infos.size();
						int id = getIdIndex(size);
						GroupBuyInfo info = infos.get(id);
						showGroupShop(info);
					}else{
						Toast.makeText(context, "没有摇到东西,再来一次", Toast.LENGTH_SHORT).show();
						reSetShake();
					}
				}else{
					Toast.makeText(context, "没有摇到东西,再来一次", Toast.LENGTH_SHORT).show();
					reSetShake();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, GroupBuyRespJson json) {
				Toast.makeText(context, "没有摇到东西,再来一次", Toast.LENGTH_SHORT).show();
				reSetShake();
			}
		});
	}
	/**
	 * Swaps the shake tip for the loading indicator; both reset methods swap them back.
	 */
	private void getLoading() {
		mLoading.setVisibility(View.VISIBLE);
		mTip.setVisibility(View.GONE);
	}
	//重新摇, 页面已关闭时不再开启监听
	private void reSetShake() {
		// The tip is restored even when the page is finishing; only the listener restart is
		// skipped.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					shakeListener.start();
				}
				mLoading.setVisibility(View.GONE);
				mTip.setVisibility(View.VISIBLE);
			}
		}, 200);
	}
	/**
	 * Used once a result screen is launched: listening stays off, and onActivityResult turns it
	 * back on when that screen returns.
	 */
	private void reSetShakeWhithContent() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				shakeListener.stop();
				mLoading.setVisibility(View.GONE);
				mTip.setVisibility(View.VISIBLE);
			}
		}, 200);
	}
	private boolean isNetAvailable() {
		boolean netConnectFlag = false;
		// Returns true only when PhoneUtil reports a network, and shows a toast otherwise.
		if (!PhoneUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
		} else {
			netConnectFlag = true;
		}
		return netConnectFlag;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the result screen resumes listening, and a listener is created
		// first if none exists.
		if(SHAKE_REQUEST_CODE == requestCode){
			if(shakeListener == null){
				shakeListener = new ShakeListener(context);
			}
			shakeListener.start();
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
