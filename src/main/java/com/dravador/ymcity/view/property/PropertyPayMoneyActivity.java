/*
 * Lets the user pay for an order whose id and amount arrive as intent extras. Tapping a method row
 * selects Alipay or WeChat and swaps the selection icons. Commit only acts when Alipay is chosen.
 * It asks the server for the payment string of the order id, then runs the Alipay PayTask on a new
 * thread. The raw result is posted to mHandler, which runs on the main thread and either shows a
 * toast or opens MyOrderActivity depending on the result status.
 */
package com.dravador.ymcity.view.property;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dravador.ymcity.R;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.pay.PayResult;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.user.MyOrderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class PropertyPayMoneyActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Values for payType, which the row click handlers set and doCommit tests.
	 */
	private final static int PAYTYPE_ALI = 1;
	private final static int PAYTYPE_WX = 2;
	
	private static Logger logger = Logger
			.getLogger(PropertyPayMoneyActivity.class);	
	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;
	@InjectView(R.id.head_title)
	private TextView title;
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	
	@InjectView(R.id.alipay_layout)
	private RelativeLayout aliPayLayout;
	@InjectView(R.id.alipayBtn)
	private ImageView alipayBtn;                                //选择支付宝支付按钮
	@InjectView(R.id.weixinpay_layout)
	private RelativeLayout wxPayLayout;
	@InjectView(R.id.weixinBtn)
	private ImageView wxPayBtn;                               //选择微信支付按钮
	@InjectView(R.id.pay_commit_btn)
	private Button payCommitBtn;
	@InjectView(R.id.ordernumber_view)
	private TextView orderNumberView;
	@InjectView(R.id.allwonce_view)
	private TextView allwonceView;  
	                
	private String orderFormId;
	private String money;
	/**
	 * Alipay is selected until the user taps the WeChat row.
	 */
	private int payType = PAYTYPE_ALI;
	//ali支付
	// 商户PID
	private String PARTNER;
	// 商户收款账号
	private String SELLER;
	

	private String payInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_paymoney);
		// Both extras are put by PropertyOrderFormActivity. money must parse as a double for
		// initViews.
		orderFormId = getIntent().getStringExtra("OrderFormid");
		money = getIntent().getStringExtra("money");
		initViews();
	}
	private void initViews(){
		logger.debug("initViews");
		title.setText("选择支付方式");
		headLaout.setBackgroundResource(R.color.community_head_bg);
		
		backBtn.setOnClickListener(this);
		payCommitBtn.setOnClickListener(this);
		aliPayLayout.setOnClickListener(this);
		wxPayLayout.setOnClickListener(this);
		
		// Read from string resources here so that getOrderInfo can embed them.
		PARTNER = getResources().getString(R.string.PARTNER);
		SELLER = getResources().getString(R.string.SELLER);
		orderNumberView.setText(orderFormId);
		// Formats the amount with two decimals, for example "360" becomes "￥360.00".
		allwonceView.setText("￥" + String.format("%.2f", Double.valueOf(money)));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alipay_layout:      //支付宝支付
			doAlipay();
			break;
		case R.id.weixinpay_layout:    //微信支付
			doWxPay();
			break;
		case R.id.pay_commit_btn:    //完成支付
			doCommit();
			break;
		case R.id.back_btn:      //退回到我订单
			// Back navigation does not finish this screen. It always goes to the order list, where
			// the unpaid order remains.
			startActivity(MyOrderActivity.class);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so the system back key never simply pops this activity.
		startActivity(MyOrderActivity.class);
	}
	
	private void doWxPay(){
		wxPayBtn.setImageResource(R.drawable.pay_selected);
		alipayBtn.setImageResource(R.drawable.pay_not_select);
		payType = PAYTYPE_WX;
	}
	private void doAlipay(){
		alipayBtn.setImageResource(R.drawable.pay_selected);
		wxPayBtn.setImageResource(R.drawable.pay_not_select);
		payType = PAYTYPE_ALI;
	}
	private void doCommit(){
		
		// Only the Alipay path starts a request from here.
		if (payType == PAYTYPE_ALI) {
			getMyOrderInfo();
		}
	}
	
	private void getMyOrderInfo() {
		// Returns without any network call when the order id is empty.
		if(TextUtils.isEmpty(orderFormId)){
			new Throwable("ID不可为空");
			return;
		}
		// The server reply's data field is used as the complete order string for PayTask. A null
		// bean or empty data leads to no payment attempt.
		HttpInterface.getOrderPayInfo(orderFormId,new AbsHttpResponse<CommonRespJson>(
				CommonRespJson.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody, CommonRespJson json) {
				if(json!=null){
					String orderInfo = json.getData();
					if(!TextUtils.isEmpty(orderInfo)){
						pay(orderInfo);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, String content, CommonRespJson response) {
			}
		});
	}
	/**
	 * Message codes that mHandler switches on. SDK_PAY_FLAG carries the raw PayTask result string
	 * in msg.obj.
	 */
	private static final int SDK_PAY_FLAG = 3;
	private static final int SDK_CHECK_FLAG = 4;

	/**
	 * Created during field initialization on the main thread, so handleMessage runs on the UI
	 * thread and may touch views and show toasts.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw SDK string so that resultStatus can be compared below.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					startActivity(MyOrderActivity.class);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						// In the "8000" pending case the user stays on this screen. Only success
						// and other failures navigate to the order list.
						Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
						startActivity(MyOrderActivity.class);
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};



	/**
	 * PayTask.pay blocks until the Alipay flow returns, so it runs off the main thread and hands
	 * its result back through mHandler.
	 */
	public void pay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PropertyPayMoneyActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo.trim());

				// Tagged SDK_PAY_FLAG so handleMessage treats obj as a PayResult string.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price) {

		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderFormId.trim() + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://www.pay-notify.example/thridapi/alipay/notify" + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=" + "\"" + "mobile.securitypay.pay" + "\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=" + "\"" + "1" + "\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=" + "\"" + "utf-8" + "\"";
		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=" + "\"" + "30m" + "\"";

		// Each parameter is appended as key="value" and joined with '&'. The partner, seller and
		// order id come from fields, the subject, body and price from the arguments, and the rest
		// are fixed. orderFormId must be non-null because it is trimmed.
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 获取订单号
	 * 
	 */
	public String getOutTradeNo() {
		// Builds a key from a 10-character month-day-time stamp plus the decimal text of a random
		// int, which may start with '-'. It keeps the first 15 characters, for example stamp +
		// "-12345678" keeps the stamp, the '-' and "1234".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Returns a single key="value" pair in the same format that getOrderInfo uses.
		return "sign_type=" + "\"" + "RSA" + "\"";
	}
}
