/*
 * Shows the user's orders in a two-page ViewPager, all orders at page 0 and unpaid orders at page
 * 1, with two radio buttons kept in step with the page. Clicking a radio button moves the pager,
 * and the page-change listener checks the matching button. onCreate runs initViews before
 * addListener, so the pager already has its adapter when the listener is set. Back and the back
 * button finish only when the "activity" extra equals "HomeUiActivity"; any other value, or none,
 * starts HomeUiActivity instead.
 */
package com.dravador.ymcity.view.user;

import android.content.Intent;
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
import com.dravador.ymcity.fragment.AllOrderFragment;
import com.dravador.ymcity.fragment.BaseFragment;
import com.dravador.ymcity.fragment.NopayOrderFragment;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.HomeUiActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 我的订单界面
 * 
 *
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener{
	
	private static Logger logger = Logger.getLogger(MyOrderActivity.class);
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;//头部标题
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;//头部返回按钮
	
	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;
	@InjectView(R.id.all_order_btn)
	private RadioButton mAllOrderBtn;//所有订单
	
	@InjectView(R.id.none_payment_btn)
	private RadioButton mNonePaymentBtn;//未支付订单


	@InjectView(R.id.vPager)
	private ViewPager viewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		initViews();
		// Runs after initViews, so the listener is not told about the first page 0; that page's
		// button state comes from the layout.
		addListener();
	}

	/**
	 * These values are both page positions and the cases used by the click handler, the page
	 * listener and getItem, so they must stay below TAB_COUNT.
	 */
	public static final int ALL_ORDER = 0;
	/**
	 * 未支付
	 */
	public static final int NOPAY_ORDER = 1;

	/**
	 * Stays null when the intent has no "activity" extra, which sends back navigation to
	 * HomeUiActivity.
	 */
	private String fromActivity = null;

	private void addListener(){
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int id) {
				switch (id) {
				case ALL_ORDER:
					mAllOrderBtn.setChecked(true);
					break;
				case NOPAY_ORDER:
					mNonePaymentBtn.setChecked(true);
					break;
				// A position other than 0 or 1 changes no button.
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void initViews(){
		logger.debug("initViews...");
		mBackIv.setOnClickListener(this);
		mHeadTitleTv.setText("我的订单");
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		mAllOrderBtn.setOnClickListener(this);
		mNonePaymentBtn.setOnClickListener(this);

		Intent intent = getIntent();
		if(intent != null){
			// Read before the adapter is set; only the back handling uses it.
			fromActivity = intent.getStringExtra("activity");
		}
		// No setCurrentItem is called, so the pager opens at page 0.
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.all_order_btn:
			viewPager.setCurrentItem(ALL_ORDER);
			break;
		case R.id.none_payment_btn:
			viewPager.setCurrentItem(NOPAY_ORDER);
			break;
		case R.id.back_btn:
			if("HomeUiActivity".equals(fromActivity)){
				finish();
			}else{
				// Goes through BaseActivity's startActivity(Class) helper instead of calling
				// finish.
				startActivity(HomeUiActivity.class);
			}

			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same choice as the back button, and super is not called, so the default back behaviour
		// never runs here.
		if("HomeUiActivity".equals(fromActivity)){
			finish();
		}else{
			startActivity(HomeUiActivity.class);
		}
	}

	/**
	 * getItem builds a new fragment for each call and the base adapter keeps it per position; an
	 * id outside the two cases returns null.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {
		/**
		 * A compile-time constant, which an inner class may declare as static; getCount returns
		 * it, so it must match the number of cases in getItem.
		 */
		public static final int TAB_COUNT = 2;
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int id) {
			BaseFragment fragment = null;
			switch (id) {
				case ALL_ORDER:
					fragment = new AllOrderFragment();
					break;
				case NOPAY_ORDER:	
					fragment = new NopayOrderFragment();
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
