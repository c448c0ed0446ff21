/*
 * Shows body composition figures with the numbers enlarged. initViews passes fixed values to
 * refineText, which fills each of three string resources with its number and applies a 36 px size
 * span over that number and its percent sign.
 */
package com.dravador.ymcity.view.health;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.fragment.BaseFragment;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * 体成分
 */
public class MyBodyCompositinFragment extends BaseFragment {

	private View rootView;

	@InjectView(R.id.health_1)
	private TextView mHealthText1;

	@InjectView(R.id.health_2)
	private TextView mHealthText2;

	@InjectView(R.id.health_3)
	private TextView mHealthText3;

	@InjectView(R.id.health_4)
	private TextView mHealthText4;

	@InjectView(R.id.fat_rate)
	private TextView mFatrateText;

	@InjectView(R.id.fat_count)
	private TextView mFatCountText;

	@InjectView(R.id.water_count)
	private TextView mWaterCountText;
	
	/**
	 * Format resources filled by refineText, with one int argument each.
	 */
	@InjectResource(R.string.health_fat_rate)
	String fatRateFormat;
	
	@InjectResource(R.string.health_fat_count)
	String fatCountFormat;
	
	@InjectResource(R.string.health_water_count)
	String waterCountFormat;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_bodycompositin, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		initViews();
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews() {
		// Fixed sample values, not read from any source; for example 15 becomes the fat rate
		// figure.
		refineText(15, 60, 78);
	}

	private void refineText(int fatRate, int fatCount, int waterCount) {
		String mFatrateFormat = String.format(fatRateFormat, fatRate);
		String mFatCountFormat = String.format(fatCountFormat, fatCount);
		String mWaterCountFormat = String.format(waterCountFormat, waterCount);
		SpannableString ss0 = new SpannableString(mFatrateFormat);
		// The span start is the length of the label text, so the number must follow the label
		// directly at the start of the formatted string; with fatRate 15, begin is 3 and "15%" has
		// length 3, so the span covers indices 3 to 6.
		int begin0 = "脂肪率".length();
		int end0 = begin0 + (fatRate + "%").length();
		ss0.setSpan(new AbsoluteSizeSpan(36), begin0, end0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mFatrateText.setText(ss0);

		SpannableString ss1 = new SpannableString(mFatCountFormat);
		// The same rule holds for the other two labels, which are four characters each, so
		// fatCount 60 enlarges indices 4 to 7 and waterCount 78 likewise.
		int begin1 = "脂肪含量".length();
		int end1 = begin1
				+ (fatCount + "%").length();
		ss1.setSpan(new AbsoluteSizeSpan(36), begin1,
				end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mFatCountText.setText(ss1);

		SpannableString ss2 = new SpannableString(mWaterCountFormat);
		int begin2 = "水分含量".length();
		int end2 = begin2
				+ (waterCount + "%").length();
		ss2.setSpan(new AbsoluteSizeSpan(36), begin2,
				end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mWaterCountText.setText(ss2);
	}
}
