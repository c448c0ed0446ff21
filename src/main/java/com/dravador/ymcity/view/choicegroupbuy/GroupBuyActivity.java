/*
 * Lists group-buy deals in a pull-to-refresh list with two sort buttons, default and newest.
 * GroupBuyAdatper does the loading: it receives the list view and a pair of callbacks, and each
 * sort tap calls its queryData with the matching order constant. Both callbacks set one shared
 * empty view as the list's empty view, and change its text to tell a load failure apart from an
 * empty result. The default order is queried at start and its button is marked selected.
 */
package com.dravador.ymcity.view.choicegroupbuy;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.GroupBuyAdatper;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.view.BaseActivity;

import roboguice.inject.InjectView;

/**
 * 团购活动界面
 * 
 */
public class GroupBuyActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.groupbuy_type_default)
	private RadioButton typeDefaultView;
	@InjectView(R.id.groupbuy_type_new)
	private RadioButton typeNewView;
	@InjectView(R.id.groupbuy_listview)
	private PullToRefreshListView listview;
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	@InjectView(R.id.head_title)
	private TextView headTitle;
	@InjectView(R.id.empty_view)
	private LinearLayout mEmptyView;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;
	@InjectView(R.id.group_empty_view)
	private TextView groupEmptyView;
	@InjectView(R.id.group_empty_iv)
	private ImageView failLoadImg;

	private GroupBuyAdatper mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupbuy);
		initViews();
	}

	private void initViews() {

		backBtn.setOnClickListener(this);
		headTitle.setText("团购活动");
		headLaout.setBackgroundResource(R.color.community_head_bg);
		typeDefaultView.setOnClickListener(this);
		typeNewView.setOnClickListener(this);
		mAdapter = new GroupBuyAdatper(context, listview,
				new GroupBuyAdatper.OnEmptyViewListener() {

					@Override
					public void showEmptyView() {
						listview.setEmptyView(mEmptyView);
						groupEmptyView.setText("数据加载失败!");
					}

					@Override
					public void isNullView() {
						listview.setEmptyView(mEmptyView);
						groupEmptyView.setText("暂无数据!");
					}
				});
		// The failure picture for the empty view is read through MobileResource.readBitMap.
		failLoadImg.setImageBitmap(MobileResource.readBitMap(context,
				R.drawable.loading_fail));
		listview.setAdapter(mAdapter);
		// The first load uses the default order, matching the button marked selected below.
		mAdapter.queryData(GroupBuyAdatper.ORDER_DEFAULT_TYPE);
		typeDefaultView.setSelected(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.groupbuy_type_default:
			// A sort tap re-queries but leaves the buttons' selected state as it was.
			mAdapter.queryData(GroupBuyAdatper.ORDER_DEFAULT_TYPE);
			break;
		case R.id.groupbuy_type_new:
			mAdapter.queryData(GroupBuyAdatper.ORDER_NEW_TYPE);
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置按钮选中状态
	 */
	private void changeType(String orderType, TextView view) {
		reSetViewStyle();
		view.setSelected(true);
		mAdapter.changeType(orderType);
	}

	private void reSetViewStyle() {
		typeDefaultView.setSelected(false);
		typeNewView.setSelected(false);
	}
}
