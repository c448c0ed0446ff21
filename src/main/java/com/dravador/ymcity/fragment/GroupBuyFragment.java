/*
 * Shows a pull-to-refresh list backed by MyGroupBuyAdapter. The layout is inflated in
 * onCreateView. Once the activity exists, the adapter is created on the injected list view,
 * attached, and asked to load its data. getInstance ignores its context and returns a new fragment
 * with no arguments.
 */
package com.dravador.ymcity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.MyGroupBuyAdapter;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class GroupBuyFragment extends BaseFragment{
	private static Logger logger = Logger.getLogger(HealthTipFragment.class);
    private View v;
    @InjectView(R.id.my_groupbuy_listview) private PullToRefreshListView mPullToRefreshListView;
    private MyGroupBuyAdapter mAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logger.debug("onCreateView...");
        this.v = inflater.inflate(R.layout.fragment_my_group_buy, null);
        return this.v;
    }
    
    public static GroupBuyFragment getInstance(Context context){
        return new GroupBuyFragment();
    }
    
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		 logger.debug("onActivityCreated...");
		 initViews();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initViews(){
		logger.debug("initViews...");
		// The adapter gets both the activity and the list view itself, and it is attached before
		// queryData is called to load the first data.
		mAdapter = new MyGroupBuyAdapter(getActivity(),mPullToRefreshListView);
		mPullToRefreshListView.setAdapter(mAdapter);
		mAdapter.queryData();
	}
}
