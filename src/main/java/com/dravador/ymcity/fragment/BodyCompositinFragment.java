/*
 * Shows body-composition readings in a pull-to-refresh list backed by BodyCompositionAdapter.
 * onCreateView inflates the layout. onActivityCreated then creates the adapter with the injected
 * list, attaches it and starts its query, so each time the view is built the data is loaded again.
 */
package com.dravador.ymcity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.BodyCompositionAdapter;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class BodyCompositinFragment extends BaseFragment {
	private static Logger logger = Logger
			.getLogger(BodyCompositinFragment.class);
	@InjectView(R.id.body_composition_view)
	private PullToRefreshListView mPullToRefreshListView;
	private BodyCompositionAdapter mAdapter;
	private View v;

	/**
	 * The context argument is not used, and no arguments are set on the new fragment.
	 */
	public static BodyCompositinFragment getInstance(Context mContext) {
		BodyCompositinFragment fragment = new BodyCompositinFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.debug("onCreateView...");
		v = inflater.inflate(R.layout.physical_body_composition, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		logger.debug("onActivityCreated...");
		initViews();

		super.onActivityCreated(savedInstanceState);
	}

	private void initViews() {
		logger.debug("initViews...");
		// The adapter gets the list view itself as well as being set as its adapter, and queryData
		// starts loading once the adapter is attached.
		mAdapter = new BodyCompositionAdapter(getActivity(),
				mPullToRefreshListView);
		mPullToRefreshListView.setAdapter(mAdapter);
		mAdapter.queryData();
	}

}
