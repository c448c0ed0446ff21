/*
 * Animates a blood pressure gauge needle to a randomly chosen reading. Half a second after the
 * activity is created, getData has getType pick a random pressure state, calcuRorateAngle turns it
 * into a rotation angle, and performAimation swings the needle there over two seconds; the text
 * views are injected but not filled here.
 */
package com.dravador.ymcity.view.health;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.fragment.BaseFragment;

import java.util.Random;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 血压-我的专注
 */
public class MyBloodPressureFragment extends BaseFragment {

	/**
	 * Pressure states returned by getType and mapped to needle angle ranges in calcuRorateAngle.
	 */
	private static final int TYPE_HIGHT = 0;

	private static final int TYPE_LITTHE_HIGHT = 1;

	private static final int TYPE_NORMAL = 2;

	private static final int TYPE_LOW = 3;

	private View rootView;

	private Logger logger = Logger.getLogger(MyBloodPressureFragment.class);

	@InjectView(R.id.blood_perssure_zhen)
	private ImageView bloodPressurezhen;

	@InjectView(R.id.hight_blood_tv)
	private TextView hightBloodTv;

	@InjectView(R.id.low_blood_tv)
	private TextView lowBloodTv;

	@InjectView(R.id.maibo_blood_tv)
	private TextView maiboBloodTv;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_bloodpressure, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		initViews();
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews() {
		logger.debug("initViews...");
		getData();
	}

	private void getData() {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				performAimation(calcuRorateAngle());
			}
		}, 500);
	}

	private void performAimation(float angle) {
		// Rotation pivots at half the needle's width and 80% of its height; fillAfter keeps the
		// needle at the final angle instead of snapping back to zero.
		RotateAnimation animation = new RotateAnimation(0f, angle,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.8f);
		animation.setDuration(2000);
		animation.setFillAfter(true);
		bloodPressurezhen.startAnimation(animation);
	}

	/**
	 * 计算旋转的角度
	 */
	private float calcuRorateAngle() {
		int type = getType();
		Random random = new Random();
		float rate = random.nextFloat();
		float angle = 0f;
		// rate lies in [0,1): high gives (-90,-45], e.g. rate 0.5 gives -67.5; slightly high gives
		// (-45,0]; normal is fixed at -10; low gives [0,45).
		switch (type) {
		case TYPE_HIGHT:
			angle = -45.0f - 45 * rate;
			break;
		case TYPE_LITTHE_HIGHT:
			angle = -45 * rate;
			break;
		case TYPE_NORMAL:
			angle = -10.0f;
			break;
		case TYPE_LOW:
			angle = 45.0f * rate;
			break;
		}
		return angle;
	}

	/**
	 * 获取血压的基本状态
	 */
	private int getType() {
		int type = TYPE_NORMAL;
		Random random = new Random();
		// nextInt(10) yields 0 to 9: 0–2 map to high, 3–5 to slightly high, 9 to low, and 6–8 keep
		// the normal default.
		int result = random.nextInt(10);
		if (result >= 0 && result <= 2) {
			type = TYPE_HIGHT;
		} else if (result > 2 && result <= 5) {
			type = TYPE_LITTHE_HIGHT;
		} else if (result <= 5 || result > 8) {
			type = TYPE_LOW;
		}
		return type;
	}

}
