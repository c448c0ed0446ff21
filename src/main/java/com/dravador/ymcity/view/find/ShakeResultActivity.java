/*
 * Shows one shake result chosen in ShakeActivity. onCreate reads the "result" type from the
 * extras, and initviews inflates either a group-buy card or an activity card into result_layout,
 * filled from the "OBJECT" extra. Tapping the group-buy card opens the purchase screen for a
 * logged-in user and the login screen otherwise. Tapping the activity card opens community details
 * by activity ID. Any other type adds an empty view over the activity background. The back button
 * and the system back key both go through finishActivity.
 */
package com.dravador.ymcity.view.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.CommunityActivityInfo;
import com.dravador.ymcity.dao.GroupBuyInfo;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.ImageLoaderFactory;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.choicegroupbuy.ChoiceGroupBuyPurchaseActivity;
import com.dravador.ymcity.view.community.CommunityDetailActivity;
import com.dravador.ymcity.view.user.LoginActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

@SuppressLint("InflateParams")
public class ShakeResultActivity extends BaseActivity implements View.OnClickListener{
	private static Logger logger = Logger.getLogger(ShakeResultActivity.class);
	/**
	 * These values are matched against the "result" extra that ShakeActivity sends.
	 */
	public static int TYPE_ACTIVITY = 0;
	public static int TYPE_SHOP = 1;
	/**
	 * The default 0 equals TYPE_ACTIVITY, so a missing bundle or key takes the activity branch.
	 */
	private int result = 0;
	@InjectView(R.id.back_btn)
	private View backBtn;
	@InjectView(R.id.head_title)
	private TextView headTitle;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;
	@InjectView(R.id.result_layout)
	private LinearLayout resultLayout;
	private static final int SHAKE_REQUEST_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logger.debug("onCreate...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_result);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// The fallback 0 again selects the activity branch when the key is absent.
			result = bundle.getInt("result", 0);
		}
		initviews();
	}
	private void initviews() {
		logger.debug("initviews...");
		backBtn.setOnClickListener(this);
		headTitle.setText("摇一摇");
		headLaout.setBackgroundResource(R.color.find_head_bg);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The activity background is the default; only the shop branch replaces it.
		int backgrounResId = R.drawable.shake_activity_background;
		View item = null;
		if(result == TYPE_SHOP){
			backgrounResId = R.drawable.shake_purchase_background;
			// Inflated with a null parent, which the InflateParams suppression covers. The view is
			// attached later by addView.
			item = inflater.inflate(R.layout.item_shake_purchase, null);
			GroupBuyInfo info = (GroupBuyInfo) getIntent().getSerializableExtra("OBJECT");
			initGroupShop(item,info);
		}else if(result == TYPE_ACTIVITY){
			CommunityActivityInfo info = (CommunityActivityInfo) getIntent().getSerializableExtra("OBJECT");
			item = inflater.inflate(R.layout.item_shake_activity, null);
			initActivity(item,info);
		}else{
			item = new View(this);
		}
		resultLayout.setBackgroundResource(backgrounResId);
		
		resultLayout.addView(item);
	}
	private void initGroupShop(View view, final GroupBuyInfo info) {
		ImageView mShop_Img = (ImageView) view.findViewById(R.id.item_shake_pic); 
		TextView mShop_Name = (TextView) view.findViewById(R.id.purchase_title); 
		TextView mShop_Price = (TextView) view.findViewById(R.id.purchase_new_price); 
		TextView mShop_Price_Before = (TextView) view.findViewById(R.id.purchase_old_price); 
		LinearLayout mShop_Layout = (LinearLayout) view.findViewById(R.id.shop_group_layout); 
		// Title and current price are written only when non-null, so the layout's own text stays
		// otherwise. The market price is always written through String.valueOf.
		if(info.getGrouponTitle() != null)
			mShop_Name.setText(info.getGrouponTitle()); 
		if(info.getNowPrice() != null)
			mShop_Price.setText("￥"+info.getNowPrice()); 
		mShop_Price_Before.setText("￥"+String.valueOf(info.getMarketPrice())); 
		mShop_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state is checked on each tap, not once when the card is built.
				AccountManager manager = AccountManager.getInstance(ShakeResultActivity.this);
				if(manager.isLogin()){
					Intent intent = new Intent();
					intent.setClass(ShakeResultActivity.this, ChoiceGroupBuyPurchaseActivity.class);
					intent.putExtra("Groupinfo", info);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(ShakeResultActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		}); 
		// 中划线
		mShop_Price_Before.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		// The image loader field, whose declaration is not in this class, is created on first use
		// with 120 by 120 sizing. default_select_pic is used as the placeholder.
		if (imageLoader == null)
			imageLoader = ImageLoaderFactory.getImageLoader(this, 120, 120);
		imageLoader.displayImage(info.getMainGrouponImgUrl(), mShop_Img,ImageLoaderFactory.getImageLoaderOption(R.drawable.default_select_pic));
	
	}
	@SuppressLint("NewApi")
	private void initActivity(View view,final CommunityActivityInfo info) {
		TextView activityName = (TextView) view.findViewById(R.id.activity_name); 
		TextView activityPlace = (TextView) view.findViewById(R.id.activity_place); 
		TextView activityTime = (TextView) view.findViewById(R.id.activity_time); 
		TextView activityFee = (TextView) view.findViewById(R.id.activity_money); 
		ImageView activityImg = (ImageView) view.findViewById(R.id.activity_img); 
		TextView activityPeoplenum = (TextView) view.findViewById(R.id.activity_peoplenum); 
		LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.activity_content_layout); 
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.right_layout); 
		contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShakeResultActivity.this, CommunityDetailActivity.class);
				// Only the activity ID is passed; the detail screen gets everything else from that
				// ID.
				intent.putExtra("activityId", info.getActivityId());
				startActivity(intent);
			}
		}); 
		activityName.setText(info.getActivityTitle());
		activityTime.setText(info.getStartTime());
		activityPlace.setText(info.getActivityAddr());
		// The maximum count is converted with String.valueOf so it is shown as text rather than
		// used as a resource ID.
		activityPeoplenum.setText(String.valueOf(info.getMaxNum()) );
		activityFee.setText(info.getCostDesc());
		if (imageLoader == null)
			imageLoader = ImageLoaderFactory.getImageLoader(this, 120, 120);
		imageLoader.displayImage(info.getMainActivityImgUrl(), activityImg,ImageLoaderFactory.getImageLoaderOption(R.drawable.default_select_pic));
	
	}
	private void finishActivity() {
		// Activity.finishActivity(int) closes any activity this screen started for result with
		// that code, then this screen finishes itself.
		finishActivity(SHAKE_REQUEST_CODE);
		finish();
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity by default, and finishActivity then runs the
		// same close steps.
		super.onBackPressed();
		finishActivity();
	}
	@Override
	public void onClick(View v) {
		logger.debug("onClick...");
		switch(v.getId()){
		case R.id.back_btn:
			finishActivity();
			break;
		}
	}
}
