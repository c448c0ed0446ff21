/*
 * Lists the user's delivery addresses in a pull-to-refresh list filled by AddressListAdater, and
 * opens AddNewAddressActivity to add one. initViews binds the adapter to the list view and calls
 * queryData to load the entries. When the add screen returns under REQUEST_ADDRESS, the
 * AddressInfo in its "ADDRESSINFO" extra is passed to the adapter's addData.
 */
package com.dravador.ymcity.view.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.AddressListAdater;
import com.dravador.ymcity.dao.AddressInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 我的收货地址
 * 
 *
 */
public class MyGainAddressActivity extends BaseActivity implements View.OnClickListener{
	
	private static Logger logger = Logger.getLogger(MyGainAddressActivity.class);
	@InjectView(R.id.head_title)
	private TextView mTitleHeadTv;//头部标题
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;//头部返回按钮
	
	@InjectView(R.id.comment_head_layout)
	private FrameLayout mCommonHeadLayout;

	@InjectView(R.id.gain_list_view)
	private PullToRefreshListView pullToRefreshListView;
	
	@InjectView(R.id.add_new_address_btn)
	private Button mAddNewAddressBtn;//添加新收货地址

	private AddressListAdater mAdapter;

	/**
	 * 请求添加新的收货地址requestCode
	 */
	public static final int REQUEST_ADDRESS = 0x04;

	private List<AddressInfo> mAddrInfoList = new ArrayList<AddressInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gain_address);
		initViews();
	}
	
	private void initViews(){
		logger.debug("initViews...");
		mTitleHeadTv.setText("我的收货地址");
		mAddNewAddressBtn.setOnClickListener(this);
		mBackIv.setOnClickListener(this);
		// Header colour set in code as RGB (58, 117, 181), the same value the other user screens
		// use.
		mCommonHeadLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		// The adapter is given the list view as well as the context, so loading goes through the
		// adapter rather than through this activity.
		mAdapter = new AddressListAdater(context, pullToRefreshListView);
		pullToRefreshListView.setAdapter(mAdapter);
		mAdapter.queryData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_ADDRESS:
				// The result code is not checked, so any returned intent is passed to the adapter;
				// a missing extra passes null to addData.
				if (data != null) {
					AddressInfo info = (AddressInfo) data.getSerializableExtra("ADDRESSINFO");
					mAdapter.addData(info);
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
			case R.id.add_new_address_btn:
				Intent intent = new Intent(this,AddNewAddressActivity.class);
				// The request code must match the case in onActivityResult for the new address to
				// be added.
				startActivityForResult(intent, REQUEST_ADDRESS);
				break;
			case R.id.back_btn:
				finish();
				break;
		}
	}
}
