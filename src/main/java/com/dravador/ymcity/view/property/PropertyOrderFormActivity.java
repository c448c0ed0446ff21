/*
 * Confirms a property-fee order before payment. onCreate reads a monthly fee, a comma-separated
 * months string and a location from the launching intent. The total shown is the fee multiplied by
 * the number of months. Commit sends an order with a single item whose quantity is that month
 * count. On a successful reply it opens PropertyPayMoneyActivity with the returned order id and
 * the displayed total, which that screen parses as a number.
 */
package com.dravador.ymcity.view.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.adapter.PropertyPayGridAdapter;
import com.dravador.ymcity.dao.ProductItemInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.OrderAddReqJson;
import com.dravador.ymcity.view.BaseActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 物业生成订单页面
 */
public class PropertyOrderFormActivity extends BaseActivity  implements View.OnClickListener{
	private static Logger logger = Logger.getLogger(PropertyOrderFormActivity.class);	
	@InjectView(R.id.head_title)
	private TextView title;
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	@InjectView(R.id.orderform_commit_btn)
	private Button commitBtn;
	
	@InjectView(R.id.orderform_all_cost)
	private TextView userCost;
	private TextView couldUseIntegrat;
	@InjectView(R.id.orderform_monthfee_view)
	private TextView monthFeeView;
	@InjectView(R.id.orderform_building_location)
	private TextView userBuilding;
	@InjectView(R.id.orderform_pay_time)
	private GridView orderPayTime;
	@InjectView(R.id.pay_money_view)
	private TextView payMoneyView;
	
	private PropertyPayGridAdapter adapter;
	/**
	 * Set once in onCreate from the intent extras and read by both initViews and doCommit.
	 */
	private int perMonthFee;
	private String months;
	private String location;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_orderform);
		// The launching intent must carry extras and a non-null "months" string, because initViews
		// and doCommit both split it.
		Bundle data = getIntent().getExtras();
		perMonthFee = data.getInt("monthfee");
		months = data.getString("months");
		location = data.getString("location");
		initViews();
	}
	
	private void initViews(){
		logger.debug("initViews");
		//初始化PayData;
		backBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		title.setText("确认订单");
		userBuilding.setText(location==null?"":location);
		// The total is the number of comma-separated entries times the fee. For example, months
		// "3,4,5" with fee 120 gives 3 × 120 = 360.
		payMoneyView.setText(String.valueOf(months.split(",").length * perMonthFee));
		
		// The grid is built in TYPE_PAY mode and attached to the GridView before queryPayData
		// runs.
		adapter = new PropertyPayGridAdapter(context, orderPayTime, PropertyPayGridAdapter.TYPE_PAY);
		
		orderPayTime.setAdapter(adapter);
		adapter.queryPayData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderform_commit_btn:
			doCommit();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Builds an order request from the screen state and submits it. The loading dialog shown
	 * before the call is dismissed in both callbacks.
	 */
	private void doCommit(){
		OrderAddReqJson oadj=new OrderAddReqJson();
		oadj.setOrderType(1);//订单类型
		oadj.setDeliveryWayId(3);//配送方式Id
		oadj.setPaymentWayId(2);//付款方式Id
		oadj.setSource(2);//来源
		oadj.setUserId(YMCityApplication.getInstance().getUseId());
		// The raw months string goes into the order description unchanged.
		oadj.setOrderDesc(months);//订单备注
		ProductItemInfo mIteminfo=new ProductItemInfo();
		// Quantity is the month count and money is the per-month fee as text, so quantity × money
		// equals the total shown on screen.
		mIteminfo.setQuantity(months.split(",").length);
		mIteminfo.setOrderType(1);
		mIteminfo.setMoney(String.valueOf(perMonthFee));
		ArrayList<ProductItemInfo> list =  new ArrayList<ProductItemInfo>();
		list.add(mIteminfo);
		oadj.setOrderItemDTOList(list);
		showLoadingDialog();
		HttpInterface.addMyOrder(oadj,new AbsHttpResponse<CommonRespJson>(CommonRespJson.class){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, String response, CommonRespJson bean){
				logger.error(t.getMessage());
				dismissLoadingDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response, CommonRespJson bean) {
				logger.debug(response);
				// When isSuccess is false, only the dialog is closed and the user stays on this
				// screen.
				if(bean.isSuccess()){
					Intent intent = new Intent();
					intent.setClass(PropertyOrderFormActivity.this, PropertyPayMoneyActivity.class);
					intent.putExtra("OrderFormid", bean.getData());
					// Passes the displayed total text rather than recomputing it.
					// PropertyPayMoneyActivity calls Double.valueOf on it, so it must stay
					// numeric.
					intent.putExtra("money", payMoneyView.getText().toString());
					startActivity(intent);
				}
				dismissLoadingDialog();
			}
		});
	}

}
