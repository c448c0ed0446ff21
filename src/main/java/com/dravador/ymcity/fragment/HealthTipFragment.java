/*
 * Lists saved health tips in a pull-to-refresh list. The layout is inflated in onCreateView. On
 * activity creation, a HealthTipsAdapter is built on the injected list, attached and asked to load
 * data, and an item click listener is set. getInstance ignores its context and returns a new
 * instance.
 */
package com.dravador.ymcity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.HealthTipsAdapter;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.user.IntegratRuleActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class HealthTipFragment extends BaseFragment{
    private static Logger logger = Logger.getLogger(HealthTipFragment.class);
    private View v;
    @InjectView(R.id.collect_tips_health) private PullToRefreshListView mPullToRefreshListView;
    private HealthTipsAdapter mAdapter;      //健康小贴土收藏

    @Override
    public View onCreateView(LayoutInflater inflater, 
            ViewGroup container,
            Bundle savedInstanceState) {
        logger.debug("onCreateView...");
        this.v = inflater.inflate(R.layout.fragment_health_tip, null);
        return this.v;
    }

    public static HealthTipFragment getInstance(Context context){
        return new HealthTipFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        logger.debug("onActivityCreated...");
        initViews();
        super.onActivityCreated(savedInstanceState);
    }
    private void initViews(){
        logger.debug("initViews...");
        // The adapter gets the activity and the list view, and queryData runs only after the
        // adapter is attached.
        mAdapter = new HealthTipsAdapter(getActivity(),mPullToRefreshListView);
        mPullToRefreshListView.setAdapter(mAdapter);
        mAdapter.queryData();
        // Every item opens IntegratRuleActivity in the same way; the tapped position and id are
        // not passed on.
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),IntegratRuleActivity.class);
				startActivity(intent);
				
			}
		});
    }
}
