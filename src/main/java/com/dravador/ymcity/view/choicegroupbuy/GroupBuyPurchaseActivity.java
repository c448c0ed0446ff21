/*
 * Sets up the header and price styling of a group-buy order screen, using the same layout as
 * ChoiceGroupBuyPurchaseActivity but filling in no deal data. initViews sets the header title and
 * background and strikes through the original price. The back button is the only click handled,
 * and it closes the screen.
 */
package com.dravador.ymcity.view.choicegroupbuy;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 团购详情界面(选择你想要的)
 */
public class GroupBuyPurchaseActivity extends BaseActivity implements View.OnClickListener {
	private Logger logger = Logger.getLogger(GroupBuyPurchaseActivity.class);
	/**
	 * These ids lack the _i suffix that ChoiceGroupBuyPurchaseActivity uses when it injects from
	 * the same layout.
	 */
	@InjectView(R.id.groupbuy_titile)
	private TextView mGroupTitleTv;  //标题
	@InjectView(R.id.groupbuy_now_price)
	private TextView mGroupNowPriceTv; //现价
	@InjectView(R.id.groupbuy_origin_price)
	private TextView mGroupOriginPriceTv; //原价
	@InjectView(R.id.groupbuy_pic)
	private ImageView mGroupPicIv; //图片
	@InjectView(R.id.groupbuy_time_tv)
	private TextView mGroupTimeTv;//时间
	@InjectView(R.id.groupbuy_sold_num)
	private TextView mGroupSoldNumTv;//已售数量
	@InjectView(R.id.groupbuy_unsold_num)
	private TextView mGroupUnSoldNumTv;//未售数量
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;//头部标题
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;//头部返回按钮
	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_buy_purchase);
		initViews();
	}

	private void initViews() {
		logger.debug("initViews...");
		mBackIv.setOnClickListener(this);
		mHeadTitleTv.setText("团购订单");
		// Paint.setFlags replaces the paint's whole flag set rather than adding to it.
		mGroupOriginPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置删除线
		headLaout.setBackgroundResource(R.color.community_head_bg);
	}

	@Override
	public void onClick(View view) {
		// Only the back button is registered for clicks in initViews, so it is the only case that
		// acts.
		switch (view.getId()) {
			case R.id.back_btn://头部返回按钮
				finish();
				break;
			default:
				break;
		}
	}
}
