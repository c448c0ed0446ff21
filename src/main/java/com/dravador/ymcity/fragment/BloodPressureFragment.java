/*
 * Shows blood-pressure readings in a pull-to-refresh list that BloodPressureAdapter fills.
 * onCreateView only inflates the layout. onActivityCreated creates the adapter with the injected
 * list, attaches it and asks it to load. Nothing is saved across recreation, so the list is
 * rebuilt and loaded again each time the view is created.
 */
package com.dravador.ymcity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.BloodPressureAdapter;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class BloodPressureFragment extends BaseFragment {

    private static Logger logger = Logger.getLogger(BloodPressureFragment.class);
    @InjectView(R.id.health_listView)
    private PullToRefreshListView listView;
    private BloodPressureAdapter mAdapter;
    private View v;

    /**
     * The context argument is not used, and no arguments Bundle is set on the new fragment.
     */
    public static BloodPressureFragment getInstance(Context context) {
        BloodPressureFragment fragment = new BloodPressureFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logger.debug("onCreateView..");
        v = inflater.inflate(R.layout.fragment_bloodpressure, null);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        logger.debug("onActivityCreated...");
        // Uses the injected list view before the superclass call, so the injection must already be
        // done by this point.
        initViews();
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews() {
        logger.debug("initViews");
        mAdapter = new BloodPressureAdapter(getActivity(), listView);
        listView.setAdapter(mAdapter);
        mAdapter.queryData();
    }

    /**
     * Only calls the superclass; the adapter and its data are not saved and are rebuilt in
     * onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
