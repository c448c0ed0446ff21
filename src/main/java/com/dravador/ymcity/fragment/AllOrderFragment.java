/*
 * Shows the user's order list in a pull-to-refresh list whose rows and loading come from
 * MyOrderAdapter. onCreateView only inflates the layout; the injected views are used after that,
 * in onActivityCreated, where initViews builds the adapter, attaches it and starts the query. The
 * adapter reports back through OnEmptyViewListener, and both callbacks make the same empty panel
 * the list's empty view and differ only in the message they put in it.
 */
package com.dravador.ymcity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.MyOrderAdapter;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.MobileResource;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class AllOrderFragment extends BaseFragment {
	private static Logger logger = Logger.getLogger(AllOrderFragment.class);
	@InjectView(R.id.my_oreder_listView)
	private PullToRefreshListView mPullToRefreshListView;
	@InjectView(R.id.empty_view_tvr)
	private TextView emptyView;
	@InjectView(R.id.empty_view)
	private LinearLayout mEmptyView;
	@InjectView(R.id.loading_error_img)
	private ImageView loadingErrorImg;
	private MyOrderAdapter mAdapter;
	private View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.debug("onCreateView...");
		// With a null parent, the layout_ attributes on the layout's root element are not applied.
		v = inflater.inflate(R.layout.fragment_allorder, null);
		return v;
	}

	/**
	 * The context argument is not used, and no arguments Bundle is set on the new fragment.
	 */
	public static AllOrderFragment getInstance(Context context) {
		AllOrderFragment fragment = new AllOrderFragment();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		logger.debug("onActivityCreated...");
		// initViews runs before the superclass call and uses the injected views, so they must
		// already be set by this point.
		initViews();
		super.onActivityCreated(savedInstanceState);

	}

	private void initViews() {
		logger.debug("initViews...");
		loadingErrorImg.setImageBitmap(MobileResource.readBitMap(context,
				R.drawable.lodingerror9));
		mAdapter = new MyOrderAdapter(getActivity(), mPullToRefreshListView,
				new MyOrderAdapter.OnEmptyViewListener() {

					// Despite its name, this callback shows the load-failure message in the empty
					// panel.
					@Override
					public void showListView() {
						mPullToRefreshListView.setEmptyView(mEmptyView);
						emptyView.setText("加载数据失败 ！");
					}

					@Override
					public void showEmptyView() {
						// Shows the no-data message in the same panel that the failure callback
						// uses.
						mPullToRefreshListView.setEmptyView(mEmptyView);
						emptyView.setText("暂无数据 ！");
					}
				});

		mPullToRefreshListView.setAdapter(mAdapter);
		// The adapter is attached to the list first and then asked to load, so the list already
		// holds the adapter that queryData works with.
		mAdapter.queryData();

		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

}
