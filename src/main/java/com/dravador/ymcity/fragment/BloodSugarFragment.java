/*
 * Shows blood-sugar readings in a pull-to-refresh list backed by BloodSugarAdapter. onCreateView
 * inflates the layout. onActivityCreated then builds the adapter around the injected list view,
 * attaches it and tells it to load, so each new view gets a fresh adapter and a fresh query.
 */
package com.dravador.ymcity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.BloodSugarAdapter;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class BloodSugarFragment extends BaseFragment{

    private static Logger logger = Logger.getLogger(BloodSugarFragment.class);

    @InjectView(R.id.blood_sugar_view)
    private PullToRefreshListView mPullToRefreshListView;
    private BloodSugarAdapter mAdapter;

    private View v;

    /**
     * The context argument is not used, and no arguments are attached to the new fragment.
     */
    public static BloodSugarFragment getInstance(Context context){
        BloodSugarFragment fragment=new  BloodSugarFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("onCreateView...");
        v=inflater.inflate(R.layout.physical_blood_sugar,null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        logger.debug("onActivityCreated...");
        // Relies on the injected list view being set before this call, since initViews uses it at
        // once.
        initViews();

        super.onActivityCreated(savedInstanceState);
    }

    private void initViews() {
        logger.debug("initViews...");
        mAdapter=new BloodSugarAdapter(getActivity(),mPullToRefreshListView);
        mPullToRefreshListView.setAdapter(mAdapter);
        mAdapter.queryData();
    }
}
