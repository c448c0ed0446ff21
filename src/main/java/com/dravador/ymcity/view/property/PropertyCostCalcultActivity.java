/*
 * Shows the property-fee months for the user's address in two grids, paid and unpaid, each filled
 * by its own PropertyPayGridAdapter, and lets the user pick unpaid months to pay. The address line
 * comes from the last UserhomeInfo row in the local database, which PropertyLocationActivity
 * writes. Select-all and cancel-all act only on the unpaid grid. Commit joins the chosen months
 * into a comma list and opens PropertyOrderFormActivity with the months, the fixed monthly fee and
 * the address text. It does not do this when the address could not be read.
 */
package com.dravador.ymcity.view.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.PropertyPayGridAdapter;
import com.dravador.ymcity.dao.Month;
import com.dravador.ymcity.dao.UserhomeInfo;
import com.dravador.ymcity.database.help.DBManager;
import com.dravador.ymcity.view.BaseActivity;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class PropertyCostCalcultActivity extends BaseActivity implements
		View.OnClickListener {
	private static Logger logger = Logger
			.getLogger(PropertyCostCalcultActivity.class);
	@InjectView(R.id.cost_commit_btn)
	private Button costCommit;
	@InjectView(R.id.monthfee_view)
	private TextView monthFeeView;
	@InjectView(R.id.not_payed_month_gridview)
	private GridView notPayMonthView;
	@InjectView(R.id.payed_month_gridview)
	private GridView payedMonthView;
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	@InjectView(R.id.head_title)
	private TextView title;
	@InjectView(R.id.month_cancel_all_btn)
	private Button cancelAllBtn;
	@InjectView(R.id.month_select_all_btn)
	private Button selectAllBtn;
	// 地址信息
	@InjectView(R.id.building_location)
	private TextView userBuilding;
	private PropertyPayGridAdapter payAdapter;
	private PropertyPayGridAdapter notPayAdapter;
	/**
	 * Shadows any context from BaseActivity; it holds the Application and is set in initViews
	 * before any adapter, toast or intent uses it.
	 */
	private Context context;
	/**
	 * Fixed fee passed unchanged as "monthfee"; nothing in this screen multiplies it by the number
	 * of months.
	 */
	private int monthFee=100;
	@InjectView(R.id.cacult_monthfee_view)
	private TextView cacultMonthfeeView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_costproperty);
		initViews();
	}

	private void initViews() {
		logger.debug("initViews");
		// Must be assigned before initPayMonthInfo, because both adapters are built with this
		// context.
		context = getApplication();
		title.setText("物业服务");
		backBtn.setOnClickListener(this);
		costCommit.setOnClickListener(this);
		cancelAllBtn.setOnClickListener(this);
		selectAllBtn.setOnClickListener(this);
		// The address lookup is only posted here, so it runs after onCreate returns, while the
		// month grids start querying immediately.
		getUserHomeInfo();
		initPayMonthInfo();
	}

	/**
	 * 初始化已交费，未交费信息
	 */
	private void initPayMonthInfo() {
		// 已交费
		payAdapter = new PropertyPayGridAdapter(context, payedMonthView,
				PropertyPayGridAdapter.TYPE_PAY);
		payedMonthView.setAdapter(payAdapter);
		payAdapter.queryPayData();
		// 未交费
		notPayAdapter = new PropertyPayGridAdapter(context, notPayMonthView,
				PropertyPayGridAdapter.TYPE_NOT_PAY);
		notPayMonthView.setAdapter(notPayAdapter);
		notPayAdapter.queryNotPayData();
	}
	
	/**
	 * 从本地获取用户搜索的地址信息
	 */
	private void getUserHomeInfo(){
		// Created on the UI thread, so the posted runnable, including the database query, runs on
		// the main looper and may touch userBuilding directly.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				DBManager<UserhomeInfo> dbManager = new DBManager<>();
				ArrayList<UserhomeInfo> listInfos = (ArrayList<UserhomeInfo>) dbManager.queryForAll(UserhomeInfo.class);
				if (listInfos!=null&&listInfos.size()>0) {
					// Takes the last row returned as the current address. Each search in
					// PropertyLocationActivity creates a row, so earlier addresses stay in the
					// table.
					UserhomeInfo homeInfo = listInfos.get(listInfos.size()-1);
					userBuilding.setText(new StringBuilder().append(homeInfo.getProvince()).append(homeInfo.getCity())
							.append(homeInfo.getArea()).append(homeInfo.getCommunity())
							.append(homeInfo.getBuilding()).append(homeInfo.getRoom()).toString());
				}else {
					// This exact text doubles as the no-address marker that doCommit compares
					// against, so both strings must change together.
					userBuilding.setText("获取地址失败");
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cost_commit_btn:
			doCommit();
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.month_cancel_all_btn:
			doCancelAll();
			break;
		case R.id.month_select_all_btn:
			doSelectAll();
			break;
		default:
			break;
		}

	}

	private void doSelectAll() {
		notPayAdapter.selectAll();
	}

	private void doCancelAll() {
		notPayAdapter.cancelAll();
	}

	private void doCommit() {
		ArrayList<Month> selectList = notPayAdapter.getSelectNum();
		// An empty selection only shows a toast and starts nothing.
		if (selectList.size() > 0) {
			String monthStr="";
			for (Month month : selectList) {
				// Each month gets a trailing comma, e.g. months 3, 4 and 5 build "3,4,5,", which
				// the next step trims to "3,4,5"; size above zero guarantees there is a comma to
				// remove.
				monthStr+= month.getMonth()+",";
			}
			//去除最后一个,号
			monthStr = monthStr.substring(0, monthStr.length() -1);
			// 没有已保存的地址时不生成缴费订单
			if ("获取地址失败".equals(userBuilding.getText().toString())) {
				Toast.makeText(context, "获取地址失败，请重新选择地址", Toast.LENGTH_SHORT).show();
				return;
			}
			Bundle data = new Bundle();
			data.putString("months", monthStr);
			data.putInt("monthfee", monthFee);
			data.putString("location", userBuilding.getText().toString());
			Intent intent = new Intent();
			intent.putExtras(data);
			intent.setClass(context, PropertyOrderFormActivity.class);
			startActivity(intent);
			return;
		} else {
			Toast.makeText(context, "请选择要缴费的月份", Toast.LENGTH_SHORT).show();
		}

	}

}
