/*
 * Shows the community activity list in a pull-to-refresh list view. onCreate sets the layout, then
 * initViews titles the header, wires the back button and attaches a CommunityActivityAdapter. The
 * adapter reports its outcome through three callbacks that toggle the left divider and set the
 * empty-state message. Loading starts with queryData only after the adapter is attached.
 */
package com.dravador.ymcity.view.community;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.CommunityActivityAdapter;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.view.BaseActivity;

import roboguice.inject.InjectView;

public class CommunityActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.back_btn)
	private ImageView backBtn;

	@InjectView(R.id.community_listview)
	private PullToRefreshListView listView;

	@InjectView(R.id.head_title)
	private TextView headTitle;

	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;

	@InjectView(R.id.empty_tv)
	private TextView emptyTv;

	@InjectView(R.id.fail_load_img)
	private ImageView failLoadImg;

	@InjectView(R.id.empty_view)
	private LinearLayout mEmptyView;

	@InjectView(R.id.left_line)
	private View mLeftLine;

	private CommunityActivityAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		initViews();
	}

	private void initViews() {
		headTitle.setText("社区活动");
		backBtn.setOnClickListener(this);
		headLaout.setBackgroundResource(R.color.community_head_bg);
		// The adapter gets the list view itself as well as this listener, so it can pick which
		// callback to fire once a query returns.
		mAdapter = new CommunityActivityAdapter(context, listView, new CommunityActivityAdapter.OnEmptyViewListener() {

			@Override
			public void showListView() {
				// Unlike the other two callbacks, this one keeps the left divider visible. It sets
				// the same empty view and failure text as showEmptyView.
				mLeftLine.setVisibility(View.VISIBLE);
				listView.setEmptyView(mEmptyView);
				emptyTv.setText("数据加载失败!");
			}

			@Override
			public void showEmptyView() {
				mLeftLine.setVisibility(View.INVISIBLE);
				listView.setEmptyView(mEmptyView);
				emptyTv.setText("数据加载失败!");
			}

			@Override
			public void isNullView() {
				mLeftLine.setVisibility(View.INVISIBLE);
				listView.setEmptyView(mEmptyView);
				// This is the only callback whose message says there is no data instead of
				// reporting a load failure.
				emptyTv.setText("暂无数据!");
			}
		});
		failLoadImg.setImageBitmap(MobileResource.readBitMap(context, R.drawable.loading_fail));
		listView.setAdapter(mAdapter);
		// The query is only started after setAdapter, so the list view already has an adapter when
		// results arrive.
		mAdapter.queryData();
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
