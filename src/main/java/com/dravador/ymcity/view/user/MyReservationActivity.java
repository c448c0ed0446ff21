/*
 * Shows the signed-in user's reservations in a pull-to-refresh list whose loading is driven by
 * MyReservationAdapter. The adapter reports back through a listener whether loading failed or
 * returned nothing, and the activity then attaches a shared empty view with the matching message.
 * The "activity" extra read at start decides where both the header back button and the system back
 * key lead. Callers named as the reservation result or reservation details screens are sent on to
 * the home screen, and all others simply finish.
 */
package com.dravador.ymcity.view.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.MyReservationAdapter;
import com.dravador.ymcity.fragment.UserFragment;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.HomeUiActivity;
import com.dravador.ymcity.view.property.ReservatResultActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class MyReservationActivity extends BaseActivity implements View.OnClickListener{
	private static Logger logger = Logger.getLogger(MyReservationActivity.class);
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;
	@InjectView(R.id.reservation_empty_img)
	private ImageView failLoadImg;
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;
	@InjectView(R.id.my_reservation_listView)
	private PullToRefreshListView mPullToRefreshListView;
	@InjectView(R.id.reservation_empty_view)
	private LinearLayout mEmptyView;
	@InjectView(R.id.reservation_empty_tv)
	private TextView emptyTv;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout mCommoneHeadLayout;
	private MyReservationAdapter mAdapter;
	/**
	 * Simple class name of the launching screen, taken from the "activity" extra; it stays null
	 * when no extra was passed, which makes back just finish.
	 */
	private String flag = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reservation);
		initViews();
	}
	
	private void initViews() {
		logger.debug("initViews...");
		mHeadTitleTv.setText("我的预约");
		mBackIv.setOnClickListener(this);
		mCommoneHeadLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		// Both callbacks attach the same empty view and differ only in its text: a load failure
		// versus an empty result.
		mAdapter = new MyReservationAdapter(this, mPullToRefreshListView,
				new MyReservationAdapter.OnEmptyViewListener() {
					@Override
					public void showEmptyView() {
						mPullToRefreshListView.setEmptyView(mEmptyView);
						emptyTv.setText("数据加载失败 !");
					}
					
					@Override
					public void isNullView() {
						mPullToRefreshListView.setEmptyView(mEmptyView);
						emptyTv.setText("暂无数据 !");
					}
				});
		mPullToRefreshListView.setAdapter(mAdapter);
		// The first load starts only after the adapter is attached, so its results have a list to
		// land in.
		mAdapter.queryData();
		failLoadImg.setImageBitmap(MobileResource.readBitMap(context,
				R.drawable.loading_fail));
		// Read after the first query starts, but it is used only by the back handlers, so the
		// order does not matter there.
		flag = getIntent().getStringExtra("activity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Same test as in onBackPressed; the two must change together or the header button and
			// the system back key will lead to different places.
			if(!TextUtils.isEmpty(flag)
					&& (ReservatResultActivity.class.getSimpleName().equals(flag) || ReservationDetailsActivity.class
							.getSimpleName().equals(flag))){
				toUserFragment();	
			}else{
				finish();	
			}
			break;
		default:
			break;
		}
	}
@Override
	public void onBackPressed() {
		if(!TextUtils.isEmpty(flag)
				&& (ReservatResultActivity.class.getSimpleName().equals(flag) || ReservationDetailsActivity.class
						.getSimpleName().equals(flag))){
			toUserFragment();	
		}else{
			finish();
		}
	}

/**
 * Opens HomeUiActivity and names UserFragment in the "fragment" extra.
 */
private void toUserFragment() {
	Intent intent = new Intent(context,HomeUiActivity.class);
	intent.putExtra("fragment",UserFragment.class.getSimpleName());
	startActivity(intent);
}

}
