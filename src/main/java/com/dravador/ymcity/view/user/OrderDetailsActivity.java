/*
 * Shows one order's details. It reads the order id from the launching intent, fetches the order
 * from the server and fills the text fields once the response arrives. Until then the fields keep
 * their layout defaults. On a failed request or an unsuccessful reply they stay that way, and only
 * the loading dialog is dismissed. A tracking list is filled from a locally built list of
 * LogisticsInfo entries and kept hidden until the shipment button is pressed.
 */
package com.dravador.ymcity.view.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.OrderLogisticsInfoAdapter;
import com.dravador.ymcity.dao.LogisticsInfo;
import com.dravador.ymcity.dao.MyOrderInfo;
import com.dravador.ymcity.dao.OrderItemInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.OrderDetailedRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class OrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private static Logger logger = Logger.getLogger(OrderDetailsActivity.class);
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;
	@InjectView(R.id.details_order_no_tv)
	private TextView mOrderNoTv;
	@InjectView(R.id.details_pay_time_tv)
	private TextView mPayTimeTv;
	@InjectView(R.id.details_order_money_tv)
	private TextView mOrderMoneyTv;
	@InjectView(R.id.details_order_seller_tv)
	private TextView mOrderSellerTv;
	@InjectView(R.id.details_name_tv)
	private TextView mNameTv;
	@InjectView(R.id.details_phone_tv)
	private TextView mPhoneTv;
	@InjectView(R.id.details_address_tv)
	private TextView mAddressTv;
	@InjectView(R.id.details_group_buy_tv)
	private TextView mGroupBuyNameTv;
	@InjectView(R.id.details_actual_payment_tv)
	private TextView mActualPaymentTv;
	@InjectView(R.id.details_pay_way_tv)
	private TextView mPayWayTv;
	@InjectView(R.id.shipment_way_tv)
	private TextView mShipWayTv;
	@InjectView(R.id.details_shipment_way_btn)
	private Button mShipmentWayBtn;
	private TextView mExpressTv;
	@InjectView(R.id.rlout_4)
	private LinearLayout rlout_4;
	@InjectView(R.id.order_list_view)
	private PullToRefreshListView list_view;		//订单跟踪
	private OrderLogisticsInfoAdapter adapter;
	@InjectView(R.id.details_group_pic_order_iv)
	private ImageView mPicOrderIv;
	@InjectView(R.id.details_price_tv)
	private TextView mPriceOrderTv;
	@InjectView(R.id.details_amount_tv)
	private TextView mNumberTv;
	@InjectView(R.id.order_detail_pay_status)
	private TextView mOderStateTv;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;
	/**
	 * The id sent to the server, taken from the "orderId" extra; when it is empty, no request is
	 * made.
	 */
	private String orderId;
	private MyOrderInfo infos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		initViews();
	}

	private void initViews() {
		logger.debug("initViews...");
		infos = (MyOrderInfo)getIntent().getSerializableExtra("orderDetail");
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		mHeadTitleTv.setText("订单详情");
		mBackIv.setOnClickListener(this);
		mShipmentWayBtn.setOnClickListener(this);
		// The tracking panel starts hidden. Only the shipment button makes it visible, and nothing
		// shown hides it again.
		rlout_4.setVisibility(View.GONE);
		orderId = getIntent().getStringExtra("orderId");
		// The request is asynchronous, so the tracking list below is filled before any order
		// detail arrives.
		getOrderDetailInfo();
		// 物流信息显示
		ArrayList<LogisticsInfo> list = new ArrayList<LogisticsInfo>();
		LogisticsInfo lo2=new LogisticsInfo();
		lo2.setState("用户已签收");
		lo2.setDate("2015年7月22日 10:46:28");
		list.add(lo2);
		
		LogisticsInfo lo=new LogisticsInfo();
		lo.setState("转运至玄武集散");
		lo.setDate("2015年7月21日 18:04:49");
		list.add(lo);
		adapter=new OrderLogisticsInfoAdapter(context, list_view);
		adapter.queryData(list);
		list_view.setAdapter(adapter);
	}
	
	/**
	 * A null info leaves every field untouched. The total gets a "元" suffix while the actual
	 * payment is shown bare, so an amount of 58.0 appears as "58.0元" and "58.0". Payment status 0
	 * shows unpaid and any other value shows paid. The seller is always "未知", and a null address
	 * shows "无".
	 */
	private void initOrderDetail(MyOrderInfo info){
		if(info != null){
			mOrderNoTv.setText(info.getId());
			mPayTimeTv.setText(info.getCreateTime());
			mOrderMoneyTv.setText(info.getOrderAmount()+"元");
			mOrderSellerTv.setText("未知");
			mNameTv.setText(info.getReceiverName());
			mPhoneTv.setText(info.getPhone());
			mAddressTv.setText(info.getReceiverAddress() == null ? "无":info.getReceiverAddress());
			mGroupBuyNameTv.setText(info.getProductName());
			mActualPaymentTv.setText(info.getOrderAmount()+"");
			int  status = info.getOrderPaymentStatus();
			
			mOderStateTv.setText(status == 0 ? "未付款":"已付款"); 
			ArrayList<OrderItemInfo> iteminfos = (ArrayList<OrderItemInfo>) info.getOrderItemList();
			// Only the first order item is shown. Its quantity gets an "X" prefix, so 2 appears as
			// "X2"; with no items, price and quantity keep their defaults.
			if(iteminfos != null && iteminfos.size() >0 ){
				OrderItemInfo iteminfo = iteminfos.get(0);
				mPriceOrderTv.setText( iteminfo.getPrice());
				mNumberTv.setText("X"+iteminfo.getQuantity());
			}				
		}
	}
	
	private void getOrderDetailInfo(){
		// With no network the method shows a toast and returns before the loading dialog appears,
		// so there is nothing to dismiss. With an empty orderId it returns with no request and no
		// message to the user.
		if(!PhoneUtil.isNetworkAvailable(context)){
			Toast.makeText(context, "网络未连接,订单详情获取失败",Toast.LENGTH_SHORT).show();
			return;
		}else if(TextUtils.isEmpty(orderId)){
			new Throwable("ID不可为空");
			return;
		}
		// Shown only after both checks pass; each callback dismisses it.
		showLoadingDialog();
		HttpInterface.getOrderDetailed(orderId, new AbsHttpResponse<OrderDetailedRespJson>(
				OrderDetailedRespJson.class) {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawData, OrderDetailedRespJson errorResponse) {
				logger.error(throwable.getMessage());
				dismissLoadingDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawData,
					OrderDetailedRespJson respJson) {
				logger.debug(rawData);
				dismissLoadingDialog();
				// A null body or an unsuccessful reply leaves the screen as laid out, with no
				// message to the user.
				if(respJson != null && respJson.isSuccess()){
					MyOrderInfo info = respJson.getData();
					initOrderDetail(info);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_shipment_way_btn:
			rlout_4.setVisibility(View.VISIBLE);
			break;
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}

	}

}
