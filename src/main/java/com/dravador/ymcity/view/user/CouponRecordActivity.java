/*
 * Lists coupons in a PullToRefreshListView through CouponRecordAdapter. The USECOUPON extra
 * chooses the mode: true sets the selecting title and builds the adapter with its extra true flag,
 * while false or a missing extra sets the record title and uses the two-argument constructor.
 * Loading starts right after the adapter is attached, and item taps are passed to the adapter by
 * position.
 */
package com.dravador.ymcity.view.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.CouponRecordAdapter;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.BaseActivity;

import roboguice.inject.InjectView;

public class CouponRecordActivity extends BaseActivity implements View.OnClickListener{
	
	
	@InjectView(R.id.coupon_listview)
	private PullToRefreshListView listview;
	private CouponRecordAdapter mAdater;
	
	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	@InjectView(R.id.head_title)
	private TextView headTitle;
	
	
	/**
	 * Read once in initViews from the USECOUPON extra, and false when that extra is absent.
	 */
	private boolean isToUseCoupon = false;//是否是待使用的跳转过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_record);
		
		initViews();
	}
	
	private void initViews() {
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		backBtn.setOnClickListener(this);
		
		isToUseCoupon = getIntent().getBooleanExtra("USECOUPON",false);
		
		if(isToUseCoupon){
			headTitle.setText("选择优惠");
			mAdater = new CouponRecordAdapter(context, listview,true);//优惠券待使用
		}else{
			headTitle.setText("我的优惠券");
			mAdater = new CouponRecordAdapter(context, listview);//优惠券记录
		}
		
		listview.setAdapter(mAdater);
		// Called after setAdapter, so the adapter is already attached to the list it was given
		// when loading begins.
		mAdater.queryData();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdater.checkCalculate(position);
				
			}
		});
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
