/*
 * Shows a pull-to-refresh list of reference repair fees for property services, filled by
 * PropertyServerFeeAdapter. The activity creates an empty list, hands it and the list view to the
 * adapter, and asks the adapter to query. Loading is done entirely by the adapter, so the activity
 * itself only sets the title and wires the back button.
 */
package com.dravador.ymcity.view.property;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.PropertyServerFeeAdapter;
import com.dravador.ymcity.dao.PropertyServerFeeInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class PropertyManagerServerFeeActivity extends BaseActivity implements
		View.OnClickListener {
	private static Logger logger = Logger
			.getLogger(PropertyManagerServerFeeActivity.class);
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	@InjectView(R.id.property_fee_list_view)
	private PullToRefreshListView pullToFreshListView;
	private PropertyServerFeeAdapter mAdapter;

	@InjectView(R.id.head_title)
	private TextView title;
	/**
	 * Starts empty and is passed to the adapter at construction, so the adapter works on this same
	 * list instance.
	 */
	private List<PropertyServerFeeInfo> pServerInfoList = new ArrayList<PropertyServerFeeInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_manager_server_fee);
		initViews();
	}

	private void initViews() {
		logger.debug("initViews...");
		title.setText("物业报修费用参考");
		backBtn.setOnClickListener(this);
		mAdapter = new PropertyServerFeeAdapter(context, pullToFreshListView,
				pServerInfoList);
		pullToFreshListView.setAdapter(mAdapter);
		// Called after setAdapter so the list view already has its adapter when results arrive.
		mAdapter.queryData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
