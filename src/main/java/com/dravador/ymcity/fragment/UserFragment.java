/*
 * Builds the personal-center screen: a header with name, location, settings and message buttons,
 * and a body of entries that each open another activity. initViews styles the header and picks the
 * background call by API level. It also makes this fragment the click listener for every entry,
 * fills in the user's details and hides some entries according to Constants.IS_GONE. setUserInfo
 * runs again in each onResume, so details changed elsewhere appear on return. Every click checks
 * login first, and a logged-out user is sent to LoginActivity whatever was tapped.
 */
package com.dravador.ymcity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.AppUser;
import com.dravador.ymcity.dao.PointsAccount;
import com.dravador.ymcity.dao.UserProfile;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.view.CircleImageView;
import com.dravador.ymcity.view.MessageActivity;
import com.dravador.ymcity.view.user.BasicInfoActivity;
import com.dravador.ymcity.view.user.CouponRecordActivity;
import com.dravador.ymcity.view.user.FeedbackListActivity;
import com.dravador.ymcity.view.user.IntegratRecordActivity;
import com.dravador.ymcity.view.user.LoginActivity;
import com.dravador.ymcity.view.user.MyCollectActivity;
import com.dravador.ymcity.view.user.MyEventsActivity;
import com.dravador.ymcity.view.user.MyHealthActivity;
import com.dravador.ymcity.view.user.MyOrderActivity;
import com.dravador.ymcity.view.user.MyReservationActivity;
import com.dravador.ymcity.view.user.UserSettingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * @Description:(个人中心主页)
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class UserFragment extends BaseFragment implements View.OnClickListener {

    private static Logger logger = Logger.getLogger(UserFragment.class);
    @InjectView(R.id.user_head_layout)
    private RelativeLayout userHeadLayout;
    @InjectView(R.id.my_user_coupon_ll)
    private LinearLayout myCouponLl;
    @InjectView(R.id.comment_head_layout)
    private FrameLayout titleLayout;
    @InjectView(R.id.layout_top)
    private LinearLayout layouTop;
    //-----------userHead部分-----------//
    @InjectView(R.id.head_title)
    private TextView headTitle;
    @InjectView(R.id.back_btn)
    private View backBtn;
    @InjectView(R.id.head_setting)
    private ImageView headSetting;
    @InjectView(R.id.head_message)
    private View headMessage;
    @InjectView(R.id.user_pic_view)
    private CircleImageView userPicView;
    @InjectView(R.id.user_name_layout)
    private RelativeLayout userNameLayout;
    @InjectView(R.id.user_name_tv)
    private TextView userNameView;
    @InjectView(R.id.user_location_view)
    private TextView userLocationView;
    @InjectView(R.id.user_coupon)
    private TextView userCoupon;
    @InjectView(R.id.user_coupon_view)
    private LinearLayout userCouponLayout;
    @InjectView(R.id.user_integrat)
    private LinearLayout userIntergratLayout;
    @InjectView(R.id.user_checkin_view)
    private Button userCheckinView;

    //-----------userBody部分-----------//
    @InjectView(R.id.user_activity_view)
    private LinearLayout userEventsLayout;
    @InjectView(R.id.user_suggest_view)
    private LinearLayout userSuggestLayout;
    @InjectView(R.id.user_reservat_view)
    private LinearLayout userReservatLayout;
    @InjectView(R.id.user_order_view)
    private LinearLayout userOrderLayout;
    @InjectView(R.id.user_collect)
    private LinearLayout userCollect;
    @InjectView(R.id.user_health_layout)
    private LinearLayout userHealthLayout;
    // Bound to the same view id as userPicView, so both fields refer to the avatar; clicks on it
    // open BasicInfoActivity.
    @InjectView(R.id.user_pic_view)
    private ImageView mBasicInfoIv;

    private View v;
    private ImageLoader imageLoader;
    private PointsAccount pointsAccount;
    // ToMyRecord passes this as RecordCount, falling back to "0" when it is null or empty.
    private String count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("onCreateView...");
        v = inflater.inflate(R.layout.fragment_user, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        logger.debug("onActivityCreated...");
        initViews(v);
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View v) {
        logger.debug("initViews...");
        headTitle.setText("个人中心");
        // The header bar colour is set in code as RGB (58, 117, 181).
        titleLayout.setBackgroundColor(Color.rgb(0x3a, 0x75, 0xb5));
        backBtn.setVisibility(View.INVISIBLE);
        headSetting.setVisibility(View.VISIBLE);
        //适配不同api版本
        int version = Build.VERSION.SDK_INT;
        // setBackground exists only from API 16 (JELLY_BEAN) on, but the test is strictly greater
        // than, so API 16 itself takes the setBackgroundDrawable path.
        if (version > Build.VERSION_CODES.JELLY_BEAN) {
            userHeadLayout
                    .setBackground(new BitmapDrawable(MobileResource.readBitMap(context, R.drawable.user10307)));
        } else {
            userHeadLayout.setBackgroundDrawable(
                    new BitmapDrawable(MobileResource.readBitMap(context, R.drawable.user10307)));
        }
        userCollect.setOnClickListener(this);
        headSetting.setOnClickListener(this);
        headMessage.setOnClickListener(this);
        mBasicInfoIv.setOnClickListener(this);
        userCouponLayout.setOnClickListener(this);
        userIntergratLayout.setOnClickListener(this);
        userEventsLayout.setOnClickListener(this);
        userSuggestLayout.setOnClickListener(this);
        userReservatLayout.setOnClickListener(this);
        userOrderLayout.setOnClickListener(this);
        userHealthLayout.setOnClickListener(this);
        userCheckinView.setOnClickListener(this);
        myCouponLl.setOnClickListener(this);
        setUserInfo();
        isGone();
    }

    // When logged out, name and location are removed and the top block is centred in the header.
    // When logged in, each is shown, or made invisible when empty so it keeps its space, and the
    // block is centred only when both are empty.
    private void setUserInfo() {
        boolean connect = AccountManager.getInstance(context).isLogin();
        if (!connect) {
            userNameView.setVisibility(View.GONE);
            userLocationView.setVisibility(View.GONE);
            // addRule changes the existing params in place, and setting them back makes the layout
            // apply the change.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layouTop.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layouTop.setLayoutParams(layoutParams);
        } else {
            userNameView.setVisibility(View.VISIBLE);
            userLocationView.setVisibility(View.VISIBLE);
            AppUser appUser = AccountManager.getInstance(context).getAccount();
            if (appUser != null) {
                // Assumes the account has a registered user and a profile; a null at either point
                // throws here.
                String nickName = appUser.getRegUser().getNickName();
                if (TextUtils.isEmpty(nickName)) {
                    userNameView.setVisibility(View.INVISIBLE);
                } else {
                    userNameView.setText(nickName);
                }
                UserProfile mProfile = appUser.getRegUser().getUserProfile();
                String villageName = mProfile.getVillageName();
                String stageName = mProfile.getStageName();
                String buildingName = mProfile.getBuildingName();
                String unitName = mProfile.getUnitName();
                String roomName = mProfile.getRoomName();
                // Joins the parts as village-stage building-unit room, for example A-2 5-1 301;
                // only an empty village name hides the line.
                String location = villageName + "-" + stageName + " " + buildingName + "-" + unitName + " " + roomName;
                if (TextUtils.isEmpty(villageName)) {
                    userLocationView.setVisibility(View.INVISIBLE);
                } else {
                    userLocationView.setText(location);
                }
                if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(villageName)) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layouTop.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layouTop.setLayoutParams(layoutParams);
                }
            }
        }

    }

    // When IS_GONE is false, the coupon, collect and health entries are hidden; when it is true,
    // they keep the visibility set in the layout. The result is false in both cases and callers
    // ignore it.
    private boolean isGone() {
        // 根据默认值判断是否显示
        boolean isgone = Constants.IS_GONE;
        if (!isgone) {
            userCouponLayout.setVisibility(View.GONE);
            userCollect.setVisibility(View.GONE);
            userHealthLayout.setVisibility(View.GONE);
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The login gate covers every entry, including settings and messages.
        if (!checkLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent;
            switch (v.getId()) {
            case R.id.head_setting:
                //用户设置
                startActivity(UserSettingActivity.class);
                break;
            case R.id.head_message:
                //消息
                startActivity(MessageActivity.class);
                break;
            case R.id.user_health_layout:
                //我的健康
                startActivity(MyHealthActivity.class);
                break;
            case R.id.user_order_view:
                //订单
                intent = new Intent(context, MyOrderActivity.class);
                // Tells MyOrderActivity which screen opened it, through the "activity" extra.
                intent.putExtra("activity", "HomeUiActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.user_reservat_view:
                //预约
                startActivity(MyReservationActivity.class);
                break;
            case R.id.user_suggest_view:
                //反馈
                startActivity(FeedbackListActivity.class);
                break;
            case R.id.user_activity_view:
                //活动
                startActivity(MyEventsActivity.class);
                break;
            case R.id.user_coupon_view:
                //优惠券
                startActivity(CouponRecordActivity.class);
                break;
            case R.id.my_user_coupon_ll:
                ToMyRecord();
                break;
            case R.id.user_collect:
                //收藏
                startActivity(MyCollectActivity.class);
                break;
            case R.id.user_pic_view:
                //个人资料
                startActivity(BasicInfoActivity.class);
                break;
            case R.id.user_checkin_view:
                //签到按钮
                startActivity(LoginActivity.class);
                break;
            default:
                break;
            }
        }
    }

    private boolean checkLogin() {
        AccountManager accountManager = AccountManager.getInstance(context);
        return accountManager.isLogin();
    }

    public void ToMyRecord() {
        // A local of its own, so the fragment's context field stays the hosting screen.
        Context context = getActivity().getApplicationContext();
        Intent intent = new Intent(context, IntegratRecordActivity.class);
        Bundle bundle = new Bundle();
        // Falls back to "0" when count is null or empty, so the receiving screen always gets a
        // RecordCount string.
        if (count != null && !"".equals(count)) {
            bundle.putString("RecordCount", count);
        } else {
            bundle.putString("RecordCount", "0");
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Refreshes name and location each time the screen comes back, as after a login or a
        // profile edit.
        setUserInfo();
        super.onResume();
    }
}
