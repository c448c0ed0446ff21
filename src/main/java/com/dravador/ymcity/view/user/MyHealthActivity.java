/*
 * Shows six health-measurement fragments as pages of one ViewPager, fed by a static
 * FragmentPagerAdapter subclass that keeps them in a list. initViews creates the adapter with the
 * support fragment manager, adds the fragments, attaches it to the pager and opens the first page.
 * Each fragment's page position equals its position in the addFragment call.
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
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.fragment.BloodOxygenFragment;
import com.dravador.ymcity.fragment.BloodSugarFragment;
import com.dravador.ymcity.fragment.TemperatureFragment;
import com.dravador.ymcity.fragment.WeightIndexFragment;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.health.MyBloodPressureFragment;
import com.dravador.ymcity.view.health.MyBodyCompositinFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 
 * 我的健康
 *
 */
public class MyHealthActivity extends BaseActivity implements View.OnClickListener{
	
	private Logger logger = Logger.getLogger(MyHealthActivity.class);
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;//头部标题
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;//头部返回按钮
	@InjectView(R.id.comment_head_layout)
	private FrameLayout mCommoneHeadLayout;
	
	@InjectView(R.id.health_viewpager)
	private ViewPager pager;
	private Adapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_health);
		initViews();
	}
	
	private void initViews(){
		logger.debug("initViews...");
		mBackIv.setOnClickListener(this);
		mHeadTitleTv.setText("我的健康");
		mCommoneHeadLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		adapter = new Adapter(this.getSupportFragmentManager());
		// Argument order fixes page order: MyBloodPressureFragment is page 0 and
		// WeightIndexFragment is page 5.
		adapter.addFragment(new MyBloodPressureFragment(), new BloodOxygenFragment(), new BloodSugarFragment(), new TemperatureFragment(), new MyBodyCompositinFragment(), new WeightIndexFragment());
		pager.setAdapter(adapter);
		// Opens the first page.
		pager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
		}
	}
	
	/**
	 * getItem hands back the stored instance for that position; FragmentPagerAdapter asks for it
	 * only when the fragment manager has no fragment there yet.
	 */
	public static class Adapter extends FragmentPagerAdapter{
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		public Adapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
		public void addFragment(Fragment... fragments) {
			for (Fragment fragment : fragments) {
				fragmentList.add(fragment);
			}
			// Lets an already attached pager pick up the new count; here it runs before
			// setAdapter.
			notifyDataSetChanged();
		}
		@Override
		public Fragment getItem(int position) {
			// A position at or beyond the list size throws IndexOutOfBoundsException from the
			// list.
			return fragmentList.get(position);
		}
		@Override
		public int getCount() {
			return fragmentList.size();
		}
	};
}
