/*
 * Shows blood-oxygen readings in a pull-to-refresh list backed by BloodOxygenAdapter. onCreateView
 * only inflates the layout. onActivityCreated then creates the adapter with the injected list
 * view, attaches it and asks it to load, so the data is fetched again each time the view is built.
 */
package com.dravador.ymcity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.BloodOxygenAdapter;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class BloodOxygenFragment extends BaseFragment {
	private static Logger logger = Logger.getLogger(BloodOxygenFragment.class);
	@InjectView(R.id.blood_oxygen_view)
	private PullToRefreshListView mPullToRefreshListView;
	private BloodOxygenAdapter mAdapter;
	private View v;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		logger.debug("onCreateView...");
		v = inflater.inflate(R.layout.physical_blood_oxygen, null);
		return v;
	}

	/**
	 * The context argument is not used, and no arguments are attached to the new fragment.
	 */
	public static BloodOxygenFragment getInstance(Context context) {
		BloodOxygenFragment fragment = new BloodOxygenFragment();
		return fragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		logger.debug("onActivityCreated...");
		// Runs before the superclass call and uses the injected list view, which must already be
		// set by this point.
		initViews();
		super.onActivityCreated(savedInstanceState);

	}

	private void initViews() {
		logger.debug("initViews...");
		mAdapter = new BloodOxygenAdapter(getActivity(), mPullToRefreshListView);
		mPullToRefreshListView.setAdapter(mAdapter);
		mAdapter.queryData();
	}
}
