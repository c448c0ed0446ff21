/*
 * Shows a pull-to-refresh list of orders awaiting payment, filled by MyOrderUnpayAdapter, which
 * supplies the rows and also fetches them through queryData. The adapter reports back through
 * OnEmptyViewListener. Both callbacks attach the same empty view and differ only in its message
 * text. getInstance returns a new instance and does not use its context argument.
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
import com.dravador.ymcity.adapter.MyOrderUnpayAdapter;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.MobileResource;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * @Description:待付款界面
 */
public class NopayOrderFragment extends BaseFragment {
    private static Logger logger = Logger.getLogger(AllOrderFragment.class);

    @InjectView(R.id.my_oreder_listView)
    private PullToRefreshListView mPullToRefreshListView;
    @InjectView(R.id.loading_error_img)
    private ImageView loadingErrorImg;
    @InjectView(R.id.empty_view)
    private LinearLayout mEmptyView;
    @InjectView(R.id.empty_view_tvr)
    private TextView emptyView;
    private MyOrderUnpayAdapter mAdapter;
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("onCreateView...");
        v = inflater.inflate(R.layout.fragment_allorder, null);
        return v;
    }

    /**
     * @Description:(创建自己)
     * @param context
     * @return NopayOrderFragment 返回类型
     */
    public static NopayOrderFragment getInstance(Context context) {
        NopayOrderFragment fragment = new NopayOrderFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        logger.debug("onActivityCreated...");
        initViews();
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews() {
        logger.debug("initViews...");
        loadingErrorImg.setImageBitmap(MobileResource.readBitMap(context, R.drawable.lodingerror9));

        // The adapter gets the activity as its context and also holds the list view itself.
        mAdapter = new MyOrderUnpayAdapter(getActivity(), mPullToRefreshListView,
                new MyOrderUnpayAdapter.OnEmptyViewListener() {

            @Override
            public void showListView() {
                // Attaches the shared empty view and sets the load-failure message; showEmptyView
                // attaches the same view with the no-data message.
                mPullToRefreshListView.setEmptyView(mEmptyView);
                emptyView.setText("加载数据失败 ！");
            }

            @Override
            public void showEmptyView() {
                mPullToRefreshListView.setEmptyView(mEmptyView);
                emptyView.setText("暂无数据 ！");
            }
        });
        // The adapter is set on the list before queryData, so fetched rows have a list to appear
        // in.
        mPullToRefreshListView.setAdapter(mAdapter);
        mAdapter.queryData();
        // Taps on rows are received but do nothing.
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
}
