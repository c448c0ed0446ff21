/*
 * Shows a pull-to-refresh list whose rows come from EvaluateListAdapter. initViews builds the
 * adapter around the list view, attaches it and asks it once to load its data. The back button is
 * the only click handled, and it closes the screen.
 */
package com.dravador.ymcity.view.choicegroupbuy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.EvaluateListAdapter;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class EvaluateListActivity extends BaseActivity implements View.OnClickListener {

	private Logger logger = Logger.getLogger(EvaluateListActivity.class);
	@InjectView(R.id.groupby_evaluate_list_listView)
	private PullToRefreshListView mPullToRefreshListView;
	private EvaluateListAdapter mAdapter;
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;//头部标题
	@InjectView(R.id.back_btn)
	private ImageView mBackBtn;  //回退按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_list);
		initViews();
	}
	private void initViews() {
		logger.debug("initViews...");
		mBackBtn.setOnClickListener(this);
		// The adapter is given the list view itself, as well as being set as that list's adapter.
		mAdapter= new EvaluateListAdapter(this,mPullToRefreshListView);
		mPullToRefreshListView.setAdapter(mAdapter);
		// Data is queried once, at creation.
		mAdapter.queryData();//查询列表信息
	}
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.back_btn://回退按钮
			finish();
			break;
		default:
			break;
	  }
	}
}
