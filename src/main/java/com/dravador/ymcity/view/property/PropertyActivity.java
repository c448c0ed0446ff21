/*
 * Property-services menu screen that decodes its backgrounds and icons through
 * MobileResource.readBitMap and routes taps to three features: fee payment, reservation service
 * and user suggestions. Every tap except back first checks AccountManager for a logged-in user.
 * When nobody is logged in, LoginActivity is opened with the tapped view's id under
 * "BACK_NEXT_PAGE" instead of the feature screen. Fee payment starts at PropertyLocationActivity,
 * where the address is chosen, and not at the cost screen. The pay-charge entry is hidden at
 * startup unless Constants.IS_GONE is true.
 */
package com.dravador.ymcity.view.property;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.user.LoginActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class PropertyActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.property_linearlayout)
	private LinearLayout propertyLayout;
	@InjectView(R.id.reservat_linearlayout)
	private LinearLayout reservatLayout;
	@InjectView(R.id.suggest_linearlayout)
	private LinearLayout suggestLayout;
	@InjectView(R.id.property_imgview)
	private ImageView propertyImgView;
	@InjectView(R.id.reservat_imageview)
	private ImageView reservatImgView;
	@InjectView(R.id.suggest_imageview)
	private ImageView suggestImgView;
	@InjectView(R.id.property_bottom_bg)
	private ImageView propertyBottomBg;
	private static Logger logger = Logger.getLogger(PropertyActivity.class);

	@InjectView(R.id.head_title)
	private TextView title;
	@InjectView(R.id.pay_charge_layout)
	private LinearLayout payChargeLayout;
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	@InjectView(R.id.reservation_service_layout)
	private LinearLayout reservationServiceLayout;

	@InjectView(R.id.user_suggest_layout)
	private LinearLayout userSuggestLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property);
		initviews();

	}

	@SuppressLint("NewApi")
	private void initviews() {
		logger.debug("initviews...");
		title.setText("物业");
		payChargeLayout.setOnClickListener(this);
		reservationServiceLayout.setOnClickListener(this);
		userSuggestLayout.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		// setBackground is used only above JELLY_BEAN, so API 16 and lower take the
		// setBackgroundDrawable branch; each branch decodes its own bitmap, so the white
		// background resource is decoded three times, once per panel.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			propertyLayout.setBackground(new BitmapDrawable(MobileResource.readBitMap(context, R.drawable.property_white_bg)));
		} else {
			propertyLayout.setBackgroundDrawable(new BitmapDrawable(MobileResource.readBitMap(context, R.drawable.property_white_bg)));
		}
		propertyImgView.setImageBitmap(MobileResource.readBitMap(context, R.drawable.property_left_img));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			reservatLayout.setBackground(new BitmapDrawable(MobileResource.readBitMap(context, R.drawable.property_white_bg)));
		} else {
			reservatLayout.setBackgroundDrawable(new BitmapDrawable(MobileResource.readBitMap(context, R.drawable.property_white_bg)));
		}
		reservatImgView.setImageBitmap(MobileResource.readBitMap(context, R.drawable.icon_reservat));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			suggestLayout.setBackground(new BitmapDrawable(MobileResource.readBitMap(context, R.drawable.property_white_bg)));
		} else {
			suggestLayout.setBackgroundDrawable(new BitmapDrawable(MobileResource.readBitMap(context, R.drawable.property_white_bg)));
		}
		suggestImgView.setImageBitmap(MobileResource.readBitMap(context, R.drawable.icon_suggest));
		propertyBottomBg.setImageBitmap(MobileResource.readBitMap(context, R.drawable.property_bottom_bg));
		// Runs last so the visibility rule is applied after all listeners and images are set up.
		isGone();
	}
	
	/**
	 * Hides the pay-charge entry when Constants.IS_GONE is false; the result is always false and
	 * the caller ignores it.
	 */
	private boolean isGone(){
		if (!Constants.IS_GONE) {
			payChargeLayout.setVisibility(View.GONE);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Back is handled before the login check, so leaving the screen never requires an account.
		if (R.id.back_btn == id) {
			finish();
		} else {
			if (!checkLogin()) {
				Intent intent = new Intent(context, LoginActivity.class);
				// The clicked view id is passed along, which ties the value LoginActivity receives
				// to these layout ids.
				intent.putExtra("BACK_NEXT_PAGE", id);
				context.startActivity(intent);
			} else {
				switch (id) {
				case R.id.pay_charge_layout:
					startPayCharge();
					break;
				case R.id.reservation_service_layout:
					startReservatService();
					break;
				case R.id.user_suggest_layout:
					startUserSuggest();
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Reads the login state from the AccountManager singleton on every click, so a login done in
	 * LoginActivity takes effect on the next tap without a restart.
	 */
	private boolean checkLogin() {
		AccountManager manager = AccountManager.getInstance(context);
		return manager.isLogin();
	}

	private void startUserSuggest() {
		Intent intent = new Intent();
		intent.setClass(this, UserSuggestActivity.class);
		startActivity(intent);
	}

	private void startReservatService() {
		Intent intent = new Intent();
		intent.setClass(this, ReservatServiceActivity.class);
		startActivity(intent);
	}

	/**
	 * Fee payment goes through address selection first; PropertyLocationActivity then opens
	 * PropertyCostCalcultActivity.
	 */
	private void startPayCharge() {
		Intent intent = new Intent();
		intent.setClass(this, PropertyLocationActivity.class);
		startActivity(intent);
	}

}
