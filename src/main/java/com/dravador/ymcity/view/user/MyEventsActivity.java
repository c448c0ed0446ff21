/*
 * Lists the events the user has joined in a pull-to-refresh list. MyEventsAdapter loads the data
 * and reports a failed load or an empty result back through OnEmptyViewListener. The activity
 * answers by attaching the same empty view with a different message. Tapping a row opens
 * CommunityDetailActivity for that event's id.
 */
package com.dravador.ymcity.view.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.MyEventsAdapter;
import com.dravador.ymcity.dao.CommunityActivityInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.community.CommunityDetailActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class MyEventsActivity extends BaseActivity implements View.OnClickListener {

	private static Logger logger = Logger.getLogger(MyEventsActivity.class);

	@InjectView(R.id.back_btn)
	private ImageView mBackIv;
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;
	@InjectView(R.id.user_events_listView)
	private PullToRefreshListView mPullToRefreshListView;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;

	@InjectView(R.id.eve_empty_view)
	private LinearLayout mEmptyView;
	@InjectView(R.id.eve_empty_tv)
	private TextView emptyTv;
	@InjectView(R.id.eve_empty_img)
	private ImageView failLoadImg;
	@InjectView(R.id.event_activity_head_layout)
	private LinearLayout event_activity_head_layout;

	private MyEventsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_events);
		initViews();
	}

	/**
	 * Suppresses the lint check for View.setBackground, which needs API 16.
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		logger.debug("initViews...");
		mHeadTitleTv.setText("我的活动");
		mBackIv.setOnClickListener(this);
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));

		event_activity_head_layout.setBackground(new BitmapDrawable(
				MobileResource.readBitMap(context, R.drawable.reserve_item_bg)));
		// The adapter holds the list view and reports back through two callbacks: showEmptyView
		// after a failed load and isNullView after an empty result. Both install mEmptyView and
		// differ only in the text.
		mAdapter = new MyEventsAdapter(this, mPullToRefreshListView,
				new MyEventsAdapter.OnEmptyViewListener() {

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
		// The adapter is attached before queryData, so loaded rows have a list to appear in.
		mPullToRefreshListView.setAdapter(mAdapter);
		mAdapter.queryData();
		// Sets the failure image inside the empty view that the callbacks above attach.
		failLoadImg.setImageBitmap(MobileResource.readBitMap(context,
				R.drawable.loading_fail));

		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast assumes every item the list returns is a CommunityActivityInfo.
				CommunityActivityInfo info = (CommunityActivityInfo) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(MyEventsActivity.this,
						CommunityDetailActivity.class);
				intent.putExtra("activityId", info.getActivityId());
				// The "activity" extra tells the detail screen it was opened from this list.
				intent.putExtra("activity", "MyEventsActivity");
				startActivity(intent);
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
