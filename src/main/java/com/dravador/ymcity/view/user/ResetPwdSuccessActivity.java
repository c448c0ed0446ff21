/*
 * Confirms a successful password reset and sends the user to HomeUiActivity in any of four ways:
 * the home button, the header back button, the system back key, or the end of a 5-second TimeCount
 * countdown. While it runs, the countdown rewrites the home button's label each second with the
 * seconds left. Every path starts HomeUiActivity and then finishes this screen.
 */
package com.dravador.ymcity.view.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.HomeUiActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class ResetPwdSuccessActivity extends BaseActivity implements View.OnClickListener{

    private static Logger logger = Logger.getLogger(ResetPwdSuccessActivity.class);
    @InjectView(R.id.head_title)
    private TextView mHeadTitleTv;
    @InjectView(R.id.back_btn)
    private ImageView mBackIv;
    @InjectView(R.id.comment_head_layout)
    private FrameLayout titleLayout;
    @InjectView(R.id.back_home)
    private Button mBackHome;
    /**
     * Created and started in initviews, so it is set before onDestroy cancels it.
     */
    private TimeCount time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset_success);
        initviews();
        
    }

    private void initviews() {
        logger.debug("initViews...");
        mHeadTitleTv.setText("设置密码成功");
        titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
        
        mBackIv.setOnClickListener(this);
        mBackHome.setOnClickListener(this);

        /* 倒计时5秒，每秒刷新一次 */
        time = new TimeCount(5000, 1000);
        // The timer is started here and cancelled in onDestroy, so onFinish() fires after 5 seconds
        // only while the screen is still there.
        time.start();
    }

    @Override
    protected void onDestroy() {
        time.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_home:
            startActivity(HomeUiActivity.class);
            finish();
            break;
        case R.id.back_btn:
            startActivity(HomeUiActivity.class);
            finish();
            break;
        
        default:
            break;
        }
    }
    
    @Override
    public void onBackPressed() {
        
        startActivity(HomeUiActivity.class);
        finish();
    }
    /**
     * Inner class, so its callbacks can reach mBackHome and the activity's startActivity and
     * finish.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            startActivity(HomeUiActivity.class);
            finish();

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Size and color are reapplied on every tick, so the button shows this style only once
            // the countdown has begun.
            mBackHome.setTextSize(18);
            mBackHome.setTextColor(Color.WHITE);
            // Integer division truncates, so 4999 ms remaining displays as 4 and 999 ms displays
            // as 0.
            mBackHome.setText(millisUntilFinished / 1000 + "s" +  "返回首页");
        }
    }
}
