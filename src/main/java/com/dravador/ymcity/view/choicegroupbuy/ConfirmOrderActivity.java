/*
 * Order-confirmation screen where the user sets a quantity and a number of points to use, and the
 * shown total follows the quantity. Two text watchers drive the logic. Each edit of the quantity
 * field recomputes the total as quantity times the unit price read from its own view. Each edit of
 * the points field checks the points against the available points on screen and resets them to 0
 * when they are larger. The minus and plus buttons only rewrite the quantity text, which in turn
 * fires the watcher. Other taps open the address, points, coupon and payment screens, and the
 * coupon screen is started for a result under REQUEST_COUPON.
 */
package com.dravador.ymcity.view.choicegroupbuy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.property.PropertyPayMoneyActivity;
import com.dravador.ymcity.view.user.CouponRecordActivity;
import com.dravador.ymcity.view.user.MyGainAddressActivity;

import java.text.DecimalFormat;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 提交订单界面
 * 
 */

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	private Logger logger = Logger.getLogger(ConfirmOrderActivity.class);
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;//头部返回按钮
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;//头部标题
	@InjectView(R.id.confirm_name_tv)
	private TextView mConfirmNameTv;//用户姓名
	@InjectView(R.id.confirm_phone_tv)
	private TextView mConfirmPhoneTv;//用户手机号
	@InjectView(R.id.confirm_address_tv)
	private TextView mConfirmAddressTv;//收货地址
	@InjectView(R.id.confirm_Integral_tv)
	private TextView mConfirmIntegralTv;//可用积分
	@InjectView(R.id.confirm_commodity_name_tv)
	private TextView mConfirCommodityNameTv;//商品名
	@InjectView(R.id.actual_pay_tv)
	private TextView mActualPayTv;//实付优惠
	@InjectView(R.id.single_price_tv)
	private TextView mSinglePriceTv;//单价
	@InjectView(R.id.order_sum_price_tv)
	private TextView mOrderSumPriceTv;//总价
	@InjectView(R.id.order_carriage_tv)
	private TextView mOrderCarriageTv;//邮费
	@InjectView(R.id.confirm_input_num_et)
	private EditText mConfirmInputNumEt;//输入商品数量
	@InjectView(R.id.number_minus_tv)
	private TextView mNumberMinusTv;//数量减
	@InjectView(R.id.number_add_tv)
	private TextView mNumberAddTv;//数量加
	@InjectView(R.id.integral_layout)
	private LinearLayout mIntegralLayout;//积分布局
	@InjectView(R.id.confirm_integral_layout)
	private LinearLayout mConfirmIntegralLayout;
	@InjectView(R.id.custom_detail_layout)
	private LinearLayout   mCustomDetailLayout;
	@InjectView(R.id.promote_pay_tv)
	private TextView mPromotePayTv;//优惠支付金额
	/**
	 * Injected from the same id as mIntegralLayout, so both fields refer to one view; its clicks
	 * reach the coupon case in onClick.
	 */
	@InjectView(R.id.integral_layout)
	private LinearLayout mCoupon;
	@InjectView(R.id.confirm_input_Integral_et)
	private EditText  mConfirmInputIntegralTv;  //输入的积分
	@InjectView(R.id.confirm_check_box)
	private CheckBox mConfirmCheckBox;
	
	
	@InjectView(R.id.self_hold_rb)
	private RadioButton mSelfHoldRb; //自提
	@InjectView(R.id.send_hold_rb)
	private RadioButton mSendHoldRb; //配送
	
	
	@InjectView(R.id.pay_online_rb)
	private RadioButton mPayOnlineRb; //在线支付
	@InjectView(R.id.pay_outter_rb)
	private RadioButton  mPayOutterRb; //线下支付  
	@InjectView(R.id.input_remark_tv)
	private EditText  mInputRemarkTv; //输入 备注
	
	public static final int REQUEST_COUPON = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		initViews();
		
	}
	private void initViews() {
		logger.debug("initViews...");
		mBackIv.setOnClickListener(this);
		mHeadTitleTv.setText("确认订单");
		
		//减号
		mNumberMinusTv.setOnClickListener(this);
		//加号
		mNumberAddTv.setOnClickListener(this);
		
		// The points row opens CouponRecordActivity with no extras, unlike the coupon row.
		mConfirmIntegralLayout.setOnClickListener(this);
		mCustomDetailLayout.setOnClickListener(this);
		mPromotePayTv.setOnClickListener(this);
		mCoupon.setOnClickListener(this);
		//输入的商品数量
		mConfirmInputNumEt.addTextChangedListener(mTextWatcher);
		// 输入的积分
		mConfirmInputIntegralTv.addTextChangedListener(mIntegralWatcher);
		
		// Sets the starting quantity to 1. The watcher is already attached, so this setText also
		// runs OrderSumPrice.
		if("".equals(mConfirmInputNumEt.getText().toString())){
			mConfirmInputNumEt.setText("1");
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.custom_detail_layout://获取收货地址
				startActivity(MyGainAddressActivity.class);
				break;
			case R.id.number_minus_tv://数量减 
				minusNum();
				break;
			case R.id.number_add_tv:
				addNum();
				break;
			case R.id.confirm_integral_layout://积分
				startActivity(CouponRecordActivity.class);
				break;
			// Opened for a result with USECOUPON set to true, and tagged with REQUEST_COUPON.
			case R.id.integral_layout://使用优惠券
				Intent intent = new Intent(this, CouponRecordActivity.class);
				intent.putExtra("USECOUPON", true);
				startActivityForResult(intent, REQUEST_COUPON);
				break;
			case R.id.promote_pay_tv://支付
				startActivity(PropertyPayMoneyActivity.class);
				break;
			case R.id.back_btn://返回按钮
				finish();
				break;
			default:
				break;
		}
	}
	//数量减
	public void minusNum(){
		if("".equals(mConfirmInputNumEt.getText().toString())){//数量为空时按0计
			mConfirmInputNumEt.setText("0");
		}
		// The quantity only drops while the result stays at 0 or above, so it floors at 0: 1 goes
		// to 0, and further presses do nothing.
		if((Integer.valueOf(mConfirmInputNumEt.getText().toString())-1)>=0){
			mConfirmInputNumEt.setText(String.valueOf(Integer.valueOf(mConfirmInputNumEt.getText().toString())-1));
			// The setText above already fired mTextWatcher, so the total is computed twice with
			// the same figure.
			OrderSumPrice();
		}
	}
	/**
	 * Raises the quantity by one with no upper bound. An empty quantity counts as 0.
	 */
	public void addNum(){
		if("".equals(mConfirmInputNumEt.getText().toString())){
			mConfirmInputNumEt.setText("0");
		}
		// For example, 3 becomes 4; the watcher and the call below both refresh the total.
		mConfirmInputNumEt.setText(String.valueOf(Integer.valueOf(mConfirmInputNumEt.getText().toString())+1));
		OrderSumPrice();
	}
	/**
	 * 计算订单总价
	 */
	public void OrderSumPrice(){
		// An empty quantity leaves the previous total on screen.
		if(!"".equals(mConfirmInputNumEt.getText().toString())){
			int num=Integer.valueOf(mConfirmInputNumEt.getText().toString());
			// The unit price is parsed back from its TextView, so that view must hold a plain
			// number.
			double price=Double.valueOf(mSinglePriceTv.getText().toString());
			// For example, 3 items at 12.5 give 37.5, shown as 37.50.
			double money=num*price;
			DecimalFormat fnum=new DecimalFormat("0.00");
			mOrderSumPriceTv.setText(fnum.format(money));
		}
	}
	/**
	 * 提交
	 */
	public void commit(){
		// Each check only shows a toast and none of them returns, so all three run and several
		// toasts can appear together.
		if(!mSelfHoldRb.isChecked()&&!mSendHoldRb.isChecked()){//没有选择配送
			Toast.makeText(context, "请选择配送方式", Toast.LENGTH_SHORT).show();
		}
		if("".equals(mConfirmAddressTv.getText().toString())){//没有填写收件地址
			Toast.makeText(context, "请填写收货地址", Toast.LENGTH_SHORT).show();
		}
		// A quantity of 0 or less is rejected.
		if(Integer.valueOf(mConfirmInputNumEt.getText().toString())<0||Integer.valueOf(mConfirmInputNumEt.getText().toString())==0){//商品数量
			Toast.makeText(context, "请填写正确的物品数量", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Recomputes the total after every change to the quantity field, including setText calls made
	 * by this class.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;			
		private int editEnd;			

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {				
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mConfirmInputNumEt.getSelectionStart();
			editEnd = mConfirmInputNumEt.getSelectionEnd();
			OrderSumPrice();
		}
	};

	/**
	 * Checks the entered points after every change to the points field.
	 */
	TextWatcher mIntegralWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;			
		private int editEnd;			

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {				
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mConfirmInputNumEt.getSelectionStart();
			editEnd = mConfirmInputNumEt.getSelectionEnd();
			ConfirmInputIntegral();
		}
	};
	
	/**
	 * Empty fields count as 0. Typing 150 with 100 available shows the toast and resets the field
	 * to 0; that reset fires the watcher again, which passes because 0 does not exceed 100.
	 */
	public void ConfirmInputIntegral(){
		int num=0;    //  输入的积分
		int nums=0;  //可用积分
		if(!"".equals(mConfirmInputIntegralTv.getText().toString())){
			num=Integer.valueOf(mConfirmInputIntegralTv.getText().toString());
		}
		if(!"".equals(mConfirmIntegralTv.getText().toString())){
			nums=Integer.valueOf(mConfirmIntegralTv.getText().toString());
		}
		if(num>nums){
			Toast.makeText(context, "抵扣积分不能大于可用积分", Toast.LENGTH_SHORT).show();
			mConfirmInputIntegralTv.setText("0");
		}
	}
	
	
}
