/*
 * Lists points-mall items through PointMallAdapter inside a pull-to-refresh list and handles the
 * back button. initViews creates the adapter, starts its query and reads the optional "type"
 * extra. That extra decides where back goes: a nonzero type opens HomeUiActivity on FindFragment,
 * and zero just finishes. onResume fires event 14 each time the screen comes back, and onDestroy
 * removes the adapter as a listener for that same event.
 */
package com.dravador.ymcity.view.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.PointMallAdapter;
import com.dravador.ymcity.event.EventManager;
import com.dravador.ymcity.fragment.FindFragment;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.HomeUiActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class PointMallActivity extends BaseActivity implements View.OnClickListener {
    private static Logger logger = Logger.getLogger(PointMallActivity.class);

    @InjectView(R.id.back_btn)
    private View backBtn;
    @InjectView(R.id.head_title)
    private TextView headTitle;
    @InjectView(R.id.comment_head_layout)
    private FrameLayout headLaout;
    @InjectView(R.id.mall_listview)
    private PullToRefreshListView listView;

    private PointMallAdapter mAdapter;
    /**
     * Stays zero unless the launching intent passes a non-empty "type" string.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointsmall);
        initViews();

    }

    private void initViews() {
        logger.debug("initviews...");
        backBtn.setOnClickListener(this);
        headTitle.setText("积分商城");
        headLaout.setBackgroundResource(R.color.find_head_bg);

        mAdapter = new PointMallAdapter(context,listView);
        listView.setAdapter(mAdapter);
        mAdapter.queryData();

        String typestr = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(typestr)) {
            // Integer.valueOf throws NumberFormatException for a non-numeric extra, and that would
            // fail initViews during onCreate.
            type = Integer.valueOf(typestr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (type != 0) {
                    // This path starts HomeUiActivity without calling finish(), so this activity
                    // is not closed here.
                    toFindFragment();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }

    }

    private void toFindFragment() {
        Intent intent = new Intent(context,HomeUiActivity.class);
        intent.putExtra("fragment", FindFragment.class.getSimpleName());
        startActivity(intent);
    }

    /**
     * Sizes the list to the sum of its rows by building each row view without a recycled view and
     * measuring it with an unspecified size.
     */
    public void setListViewHeightBasedOnChildren() {
        if (mAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View listItem = mAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // item heights plus a 20px gap between rows
            params.height = totalHeight + 20 * (mAdapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
    }

    @Override
    protected void onResume() {
        EventManager.fireEvent(14);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if(mAdapter != null) {
            // Uses the same event id 14 that onResume fires, and only runs when initViews has
            // created the adapter.
            EventManager.removeListener(14,mAdapter);
        }
        super.onDestroy();
    }
}
