/*
 * Shows the user's collections as two swipeable tabs: a ViewPager fed by FragmentAdapter, with a
 * health-tip page and a group-buy page. The two radio buttons and the pager are kept in step in
 * both directions. A button click moves the pager, and a page selection checks the matching
 * button. HEALTH_TIP and GROUP_BUY act as page indices in all three places.
 */
package com.dravador.ymcity.view.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.fragment.BaseFragment;
import com.dravador.ymcity.fragment.GroupBuyFragment;
import com.dravador.ymcity.fragment.HealthTipFragment;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener {

	private Logger logger = Logger.getLogger(MyCollectActivity.class);

	@InjectView(R.id.back_btn)
	private ImageView mBackIv;
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;


	@InjectView(R.id.collect_order_btn)
	private RadioButton mHealthTipBtn;

	@InjectView(R.id.collect_payment_btn)
	private RadioButton mGroupBuyBtn;

	@InjectView(R.id.vPager)
	private ViewPager viewPager;

	/**
	 * These indices must match the cases in FragmentAdapter.getItem and stay below TAB_COUNT.
	 */
	public static final int HEALTH_TIP = 0;
	public static final int GROUP_BUY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		initViews();
		addListener();
	}

	private void addListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int id) {
				// Indices without a case leave the buttons unchanged.
				switch (id) {
				case HEALTH_TIP:
					mHealthTipBtn.setChecked(true);
					break;
				case GROUP_BUY:
					mGroupBuyBtn.setChecked(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int index) {

			}
		});
	}

	private void initViews() {
		logger.debug("initView...");
		// The returned view is discarded; the injected mBackIv field is the one that gets the
		// listener.
		findViewById(R.id.back_btn);
		mBackIv.setOnClickListener(this);
		mHeadTitleTv.setText("我的收藏");
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		mHealthTipBtn.setOnClickListener(this);
		mGroupBuyBtn.setOnClickListener(this);
		// Uses the support fragment manager, which is required because the pages are
		// support-library fragments.
		FragmentAdapter adapter = new FragmentAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_order_btn:
			viewPager.setCurrentItem(HEALTH_TIP);
			break;
		case R.id.collect_payment_btn:
			viewPager.setCurrentItem(GROUP_BUY);
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Must equal the number of cases in getItem. A position without a case would make getItem
		 * return null.
		 */
		public static final int TAB_COUNT = 2;

		@Override
		public Fragment getItem(int id) {
			// FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
			// so each page is built once and then reused.
			BaseFragment fragment = null;
			switch (id) {
			case HEALTH_TIP:
				fragment = new HealthTipFragment();
				break;
			case GROUP_BUY:
				fragment = new GroupBuyFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return TAB_COUNT;
		}
	}
}
