/*
 * Shows rows from a WeightIndexAdapter in a pull-to-refresh list. onCreateView inflates the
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
import com.dravador.ymcity.adapter.WeightIndexAdapter;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * @Description:体重指数
 */
public class WeightIndexFragment extends BaseFragment {

    private static Logger logger = Logger.getLogger(WeightIndexFragment.class);

    private View v;

    @InjectView(R.id.body_weight_view)
    private PullToRefreshListView mPullToRefreshListView;
    private WeightIndexAdapter mAdapter;

    public static WeightIndexFragment getInstance(Context context) {
        WeightIndexFragment fragment = new WeightIndexFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("onCreateView...");
        v = inflater.inflate(R.layout.physical_weight, null);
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
        mAdapter = new WeightIndexAdapter(getActivity(), mPullToRefreshListView);
        mPullToRefreshListView.setAdapter(mAdapter);
        mAdapter.queryData();
    }
}
