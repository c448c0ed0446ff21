/*
 * Shows the user's complaints and suggestions in a pull-to-refresh list that FeedBackListAdapter
 * fills and loads. The adapter reports a failed load or an empty result through a callback, which
 * attaches the shared empty view under the list with the matching message. The "activity" intent
 * extra, read at setup, decides what both the title-bar back button and the system back key do.
 * They finish normally, or open HomeUiActivity on the user fragment when the screen was reached
 * from UserSuggestResultActivity or MyFeedbackActivity.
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
import com.dravador.ymcity.adapter.FeedBackListAdapter;
import com.dravador.ymcity.fragment.UserFragment;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.HomeUiActivity;
import com.dravador.ymcity.view.property.UserSuggestResultActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 我的反馈
 * 
 */
public class FeedbackListActivity extends BaseActivity implements
		View.OnClickListener {

	private static Logger logger = Logger
			.getLogger(FeedbackListActivity.class);

	// 返回按钮
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;

	// 标题
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;

	// 公共的标题布局
	@InjectView(R.id.comment_head_layout)
	private FrameLayout mCommoneHeadLayout;

	// 公共的listview
	@InjectView(R.id.user_feedback_listView)
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * Built in initViews with this activity's list and the empty-view callbacks; it loads its own
	 * rows through queryData.
	 */
	private FeedBackListAdapter mAdapter;

	// 数据加载失败与为空
	@InjectView(R.id.feed_mpty_view)
	private LinearLayout mEmptyView;
	@InjectView(R.id.feed_mpty_tv)
	private TextView feedTv; // 加载失败与数据为空

	@InjectView(R.id.feed_mpty_img)
	private ImageView failLoadImg;

	/**
	 * Simple class name of the screen that opened this one, from the "activity" extra; null when
	 * the extra is absent.
	 */
	private String flag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_list);
		initViews();

	}

	// 初始视图
	private void initViews() {
		logger.debug("initViews...");
		mHeadTitleTv.setText("我的投诉建议");
		mBackIv.setOnClickListener(this);
		flag = getIntent().getStringExtra("activity");

		mCommoneHeadLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		mAdapter = new FeedBackListAdapter(FeedbackListActivity.this,
				mPullToRefreshListView,
				new FeedBackListAdapter.OnEmptyViewListener() {
					@Override
					public void showEmptyView() {
						feedTv.setText("数据加载失败 !");
						mPullToRefreshListView.setEmptyView(mEmptyView);
					}

					@Override
					public void isNullView() {
						feedTv.setText("暂无数据 !");
						mPullToRefreshListView.setEmptyView(mEmptyView);
					}
				});
		mPullToRefreshListView.setAdapter(mAdapter);
		// Starts the first load as soon as the screen is built; rows and errors come back through
		// the adapter and the callback above.
		mAdapter.queryData();

		failLoadImg.setImageBitmap(MobileResource.readBitMap(context,
				R.drawable.loading_fail));
		flag = getIntent().getStringExtra("activity");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			// Finishes unless flag names one of the two screens. For example, flag
			// "UserSuggestResultActivity" goes to the user tab, while null, "" or any other name
			// just closes this screen.
			if (TextUtils.isEmpty(flag)
					|| (!UserSuggestResultActivity.class.getSimpleName()
							.equals(flag) && !MyFeedbackActivity.class
							.getSimpleName().equals(flag))) {
				finish();
			} else {
				toUserFragment();
			}

			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the back button, so the hardware back key and the title-bar arrow behave
		// alike.
		if (TextUtils.isEmpty(flag)
				|| (!UserSuggestResultActivity.class.getSimpleName()
						.equals(flag) && !MyFeedbackActivity.class
						.getSimpleName().equals(flag))) {
			finish();
		} else {
			toUserFragment();
		}
	}

	/**
	 * Passes UserFragment's simple name in the "fragment" extra as the target for HomeUiActivity;
	 * this method does not call finish itself.
	 */
	private void toUserFragment() {
		Intent intent = new Intent(context, HomeUiActivity.class);
		intent.putExtra("fragment", UserFragment.class.getSimpleName());
		startActivity(intent);
	}
}
