/*
 * Settings screen that routes taps on its rows to other screens, a phone call, an update check or
 * logout. initViews sets the title, attaches one shared click listener to each row and shows the
 * app version code. isGone then hides the message-setting row and its divider, even though that
 * row keeps its listener. onClick dispatches by view id. Logout clears the account through
 * AccountManager and then returns to HomeUiActivity.
 */
package com.dravador.ymcity.view.user;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.AppUtil;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.HomeUiActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import roboguice.inject.InjectView;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.head_title)
    private TextView headTitle;
    @InjectView(R.id.comment_head_layout)
    private FrameLayout titleLayout;
    @InjectView(R.id.back_btn)
    private ImageView backBtn;
    @InjectView(R.id.about_app_layout)
    private RelativeLayout aboutApp;
    @InjectView(R.id.exit_btn)
    private Button exitbtn;
    @InjectView(R.id.update_app_tel_view)
    private TextView mUpdateAppTelTv;
    @InjectView(R.id.messagealert_layout)
    private LinearLayout messageAlertLayout;
    //消息设置
    @InjectView(R.id.message_setting_layout)
    private RelativeLayout messageSettingLayout;
    @InjectView(R.id.view_line)
    private View mViewLine;
    @InjectView(R.id.update_app_tel_layout)
    private RelativeLayout mUpdateTelLayout;
    @InjectView(R.id.update_app_layout)
    private RelativeLayout updateAppLayout;
    @InjectView(R.id.update_app_version)
    private TextView updateAppVersion;
    /**
     * Mirrors whether messageAlertLayout is currently shown. Only setMessageType reads or flips
     * it.
     */
    private boolean isAlertLayoutVisible = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        initViews();
        // Runs after initViews, so the message-setting row is hidden even though it was given a
        // click listener.
        isGone();
    }

    private void isGone() {
      messageSettingLayout.setVisibility(View.GONE);//隐藏消息设置布局
      mViewLine.setVisibility(View.GONE);         //隐藏分隔线
    }

    private void initViews() {
        headTitle.setText("设置");
        titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
        backBtn.setOnClickListener(this);
        aboutApp.setOnClickListener(this);
        exitbtn.setOnClickListener(this);
        mUpdateAppTelTv.setOnClickListener(this);
        messageSettingLayout.setOnClickListener(this);
        mUpdateTelLayout.setOnClickListener(this);
        updateAppLayout.setOnClickListener(this);
        
        int VersionCode = AppUtil.getVersionCode(getApplicationContext());
        // Shows the numeric version code rather than a name, so code 12 displays as V12.
        updateAppVersion.setText("当前版本V"+String.valueOf(VersionCode));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.message_setting_layout://消息设置
            startActivity(UserSettingMessageActivity.class);
            break;
        case R.id.update_app_tel_layout:
            telPhone();
            break;
        case R.id.update_app_tel_view:
            telPhone();
            break;
        case R.id.about_app_layout: //关于app
            startActivity(AboutAppActivity.class);
            break;
        case R.id.update_app_layout://软件更新
            checkUpdate();
            break;
        case R.id.exit_btn: //退出用户
            // Logout happens before finish and the home launch, so the home screen starts with the
            // account already cleared.
            outUser();
            finish();
            startActivity(HomeUiActivity.class);
            break;
        case R.id.back_btn:
            finish();
            break;

        default:
            break;
        }
    }

    private void telPhone() {
        // The number dialed is whatever text the view currently displays, trimmed of surrounding
        // spaces.
        String phoneNumber = mUpdateAppTelTv.getText().toString().trim() ;  
        // ACTION_CALL places the call directly instead of opening the dialer, which requires the
        // CALL_PHONE permission on Android.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)) ;  
        startActivity(intent);  
    }

    private void checkUpdate() {
        UmengUpdateAgent.setDefault();
        // Auto popup is turned off so that the listener below decides what to show for each
        // result.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,
                    UpdateResponse updateInfo) {
              // Only statuses 0 to 3 are handled. Any other status returns without showing
              // anything.
              switch (updateStatus) {
              case 0: // has update
                  UmengUpdateAgent.showUpdateDialog(context, updateInfo);
                  break;
              case 1: // has no update
                  Toast.makeText(context, "已是最新版本,没有更新", Toast.LENGTH_SHORT).show();
                  break;
              case 2: // none wifi
                  Toast.makeText(context, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                  break;
              case 3: // time out
                  Toast.makeText(context, "超时", Toast.LENGTH_SHORT).show();
                  break;
              }
            }
        });
        // Starts the check immediately. The result arrives later through the listener set above.
        UmengUpdateAgent.forceUpdate(context);
    }

    private void setMessageType() {
        if (isAlertLayoutVisible) {
            messageAlertLayout.setVisibility(View.GONE);
        } else {
            messageAlertLayout.setVisibility(View.VISIBLE);
        }
        // Equivalent to negating the flag, so it always matches the visibility that was just
        // applied.
        isAlertLayoutVisible = !isAlertLayoutVisible ? true : false;
    }
    
 // 当前用户退出登陆
    public void outUser() {
        AccountManager manager = AccountManager.getInstance(getApplicationContext());
        // Clears the account state held by AccountManager. The toast below confirms it to the
        // user.
        manager.accuntLogout();
        Toast.makeText(context,  "当前帐号已成功退出！", Toast.LENGTH_SHORT).show();
    }
}
