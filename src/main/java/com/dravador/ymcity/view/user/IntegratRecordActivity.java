/*
 * Shows the user's points total above a pull-to-refresh list of points records.
 * IntegratRecordAdapter loads the records and reports each outcome through three callbacks. These
 * attach the shared empty view, show or hide the record header view, and set the empty text.
 * getRecordCount fetches the total separately: a signed-out user sees "0" with no request, and
 * otherwise HttpInterface.getPointAccount fills it, falling back to "0" on failure, an
 * unsuccessful response or missing data.
 */
package com.dravador.ymcity.view.user;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.adapter.IntegratRecordAdapter;
import com.dravador.ymcity.dao.PointsAccount;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.UserPointsAccountRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 我的积分
 * 
 * 
 */
@SuppressLint("NewApi")
public class IntegratRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private static Logger logger = Logger
			.getLogger(IntegratRecordActivity.class);

	// 返回按钮
	@InjectView(R.id.back_btn)
	private ImageView backBtn;

	// 标题
	@InjectView(R.id.head_title)
	private TextView headTitle;

	// 总积分
	@InjectView(R.id.integrat_total_num)
	private TextView integratNum;

	// 积分规则
	@InjectView(R.id.integrat_rule)
	private TextView integratRule;

	// 积分记录布局
	@InjectView(R.id.integrat_FrameLayout1)
	private RelativeLayout integrat_FrameLayout;

	@InjectView(R.id.record_empty_img)
	private ImageView failLoadImg;


	// 积分记录列表
	@InjectView(R.id.integrat_listview)
	private PullToRefreshListView listview;

	// listview空布局
	@InjectView(R.id.r_empty_view)
	private LinearLayout mEmptyView;
	
	// 加载失败或无数据显示
	@InjectView(R.id.r_empty_view_tv)
	private TextView emptyTv;

	// 积分条目显示
	@InjectView(R.id.record_view_2)
	private View recordView;

	/**
	 * Created in initViews with the list and the empty-view callbacks; it loads its own records
	 * through queryData.
	 */
	private IntegratRecordAdapter mAdater;

	// 公共的标题布局
	@InjectView(R.id.comment_head_layout)
	private FrameLayout mCommoneHeadLayout;

	// 总积分
	private String RecordCount;

	// 获取总积分
	private PointsAccount pointsAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integrat_record);
		initViews();
		// Runs after initViews, so onCreate starts both the record load and the total request.
		getRecordCount();
	}

	// 初始化视图
	@SuppressLint("NewApi")
	private void initViews() {

		mCommoneHeadLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		headTitle.setText("我的积分");
		backBtn.setOnClickListener(this);
		integratRule.setOnClickListener(this);
		mAdater = new IntegratRecordAdapter(context, listview,
				new IntegratRecordAdapter.OnEmptyViewListener() {
					// Load failed; the record header view stays visible.
					@Override
					public void showEmptyView() {
						listview.setEmptyView(mEmptyView);
						recordView.setVisibility(View.VISIBLE);
						emptyTv.setText("数据加载失败 !");
					}

					// Same failure text, but hides recordView; INVISIBLE keeps its space in the
					// layout.
					@Override
					public void goneView() {
						listview.setEmptyView(mEmptyView);
						recordView.setVisibility(View.INVISIBLE);
						emptyTv.setText("数据加载失败 !");
					}

					// No records: hides recordView the same way and shows the no-data text.
					@Override
					public void isnull() {
						listview.setEmptyView(mEmptyView);
						recordView.setVisibility(View.INVISIBLE);
						emptyTv.setText("暂无数据 !");
					}
				});

		failLoadImg.setImageBitmap(MobileResource.readBitMap(context,
				R.drawable.loading_fail));

		listview.setAdapter(mAdater);
		mAdater.queryData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 积分规则
		case R.id.integrat_rule:
			this.startActivity(IntegratRuleActivity.class);
			break;
		// 返回键
		case R.id.back_btn:
			finish();
			break;
		}
	}

	// 获取总积分
	private void getRecordCount() {

		// Signed out: shows "0" and sends no request.
		if (!AccountManager.getInstance(context).isLogin()) {
			integratNum.setText("0");
			return;
		}
		String userId = YMCityApplication.getInstance().getUseId();

		HttpInterface.getPointAccount(userId,
				new AbsHttpResponse<UserPointsAccountRespJson>(
						UserPointsAccountRespJson.class) {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String errorResponse,
							UserPointsAccountRespJson json) {
						// Only the throwable's message is logged; there is no retry and the total
						// shows 0.
						logger.error(throwable.getMessage());
						integratNum.setText("0");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response, UserPointsAccountRespJson json) {
						logger.debug(response);
						// An unsuccessful server flag leaves the total at "0" rather than blank.
						if (json.isSuccess()) {
							pointsAccount = json.getData();
							if (null != pointsAccount) {
								// For example, a score of 120 becomes "120", and a missing data
								// object gives "0".
								RecordCount = String.valueOf(pointsAccount
										.getScore());
							} else {
								RecordCount = "0";
							}
							if (TextUtils.isEmpty(RecordCount)) {
								integratNum.setText("0");
							} else {
								integratNum.setText(RecordCount);
							}
						} else {
							integratNum.setText("0");
						}
					}
				});
	}
}
