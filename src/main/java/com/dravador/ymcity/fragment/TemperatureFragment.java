/*
 * Shows rows from a TemperatureAdapter in a pull-to-refresh list. onCreateView inflates the
 * layout. onActivityCreated then builds the adapter over the injected list, attaches it and calls
 * queryData to fetch the rows. getInstance returns a new instance and does not use its context.
 */
package com.dravador.ymcity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.TemperatureAdapter;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * @Description:体温指数
 */
public class TemperatureFragment extends BaseFragment {

    private static Logger logger = Logger.getLogger(TemperatureFragment.class);

    private View v;

    @InjectView(R.id.body_temperature_view)
    private PullToRefreshListView mPullToRefreshListView;
    private TemperatureAdapter mAdapter;

    public static TemperatureFragment getInstance(Context context) {
        TemperatureFragment fragment = new TemperatureFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("onCreateView...");
        v = inflater.inflate(R.layout.physical_temperature, null);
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
        // The adapter receives both the activity and the list view, and it is attached before
        // queryData so fetched rows have a list to appear in.
        mAdapter = new TemperatureAdapter(getActivity(), mPullToRefreshListView);
        mPullToRefreshListView.setAdapter(mAdapter);
        mAdapter.queryData();
    }
}
