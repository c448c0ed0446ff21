/*
 * Runs the login screen: it reads a phone number or user name and a password, checks them locally,
 * then sends them through HttpInterface.getLogin. A successful reply stores the returned AppUser
 * through AccountManager. It then picks the next screen from the "BACK_NEXT_PAGE" and "ACTIVITY"
 * extras of the intent that opened this screen, and finishes so login drops out of the back stack.
 * Every callback path dismisses the loading dialog that longinRequest opens. Pressing back always
 * goes to the home screen.
 */
package com.dravador.ymcity.view.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.AppUser;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.UserLoginReqJson;
import com.dravador.ymcity.json.UserLoginRespJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.CommonUtil;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.HomeUiActivity;
import com.dravador.ymcity.view.community.CommunityBookActivity;
import com.dravador.ymcity.view.property.ReservatServiceActivity;
import com.dravador.ymcity.view.property.UserSuggestActivity;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static Logger logger = Logger.getLogger(LoginActivity.class);

    @InjectView(R.id.back_btn)
    private ImageView mBackIv;
    @InjectView(R.id.head_title)
    private TextView mHeadTitleTv;
    @InjectView(R.id.comment_head_layout)
    private FrameLayout titleLayout;

    @InjectView(R.id.login_btn)
    private Button mLoginBtn;
    @InjectView(R.id.regist_login_btn)
    private Button mRegistLoginBtn;
    @InjectView(R.id.forget_login_pwd_btn)
    private Button mForgetLoginPwdBtn;
    @InjectView(R.id.wechat_login_layout)
    private RelativeLayout mWechatLoginLayout;

    @InjectView(R.id.login_phone_et)
    private EditText mLoginPhoneEt;
    @InjectView(R.id.login_pwd_et)
    private EditText mLoginPwdEt;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
	}

    private void initViews() {
    	logger.debug("initViews...");
        mBackIv.setVisibility(View.INVISIBLE);
        mBackIv.setOnClickListener(this);
        mHeadTitleTv.setText("Y米社区");
        titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
        mLoginBtn.setOnClickListener(this);
        mRegistLoginBtn.setOnClickListener(this);
        mForgetLoginPwdBtn.setOnClickListener(this);
        mWechatLoginLayout.setOnClickListener(this);
        // The boolean from isGone is ignored; only its visibility side effect matters here.
        isGone();
    }
    
    /*
     * 隐藏微信登陆和找回，登陆密码功能
     * */
    private boolean isGone() {
    	// Both the forgot-password button and the WeChat entry are hidden only when
    	// Constants.IS_GONE is false; when it is true they keep their layout visibility.
    	if(!Constants.IS_GONE){
    		mForgetLoginPwdBtn.setVisibility(View.GONE);
    		mWechatLoginLayout.setVisibility(View.GONE);
    	}
		return false;
	}

	@Override
    public void onClick(View v) {
        // The WeChat layout has no case here, so its taps fall to default and do nothing.
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.regist_login_btn:
                startActivity(RegistActivity.class);
                break;
            case R.id.forget_login_pwd_btn:
                startActivity(FindPwdActivity.class);
                break;
            case R.id.back_btn:
                startActivity(HomeUiActivity.class);
                break;
            default:
                break;
        }
    }

    private void login() {
        // Both values are trimmed, so a phone field holding only spaces becomes empty and is
        // rejected by checkPhoneAndPwd.
        String phone = mLoginPhoneEt.getText().toString().trim();
        String pwd = mLoginPwdEt.getText().toString().trim();
        if (checkPhoneAndPwd(phone, pwd)) {
            longinRequest(phone, pwd);
        }
    }

    private void longinRequest(String phone, String pwd) {
        // The network check runs before showLoadingDialog, so this early return never leaves a
        // dialog open.
        if(!PhoneUtil.isNetworkAvailable(context)) {
            Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog();

        UserLoginReqJson reqJson = new UserLoginReqJson();
        // One field serves as either phone or user name. If CommonUtil.checkPhoneNumber accepts
        // the input it goes out as mobilePhone, otherwise as userName, and exactly one of the two
        // is set.
        if (CommonUtil.checkPhoneNumber(phone)) {
            reqJson.setMobilePhone(phone);
        } else {
            reqJson.setUserName(phone);
        }
        reqJson.setPassword(pwd);
        HttpInterface.getLogin(reqJson,
                new AbsHttpResponse<UserLoginRespJson>(UserLoginRespJson.class) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String response, UserLoginRespJson json) {
                        // Any transport-level failure takes this path and shows the same
                        // register-first toast, whatever the status code.
                        logger.error(throwable.getMessage());
                        dismissLoadingDialog();
                        Toast.makeText(LoginActivity.this.context, "该账号不存在，请先注册", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response,
                            UserLoginRespJson json) {
                        logger.debug(response);

                        // HTTP success alone is not enough; the reply's own success flag decides.
                        // When it is false the server message is shown and the user stays here to
                        // retry.
                        if (json.isSuccess()) {
                            LoginActivity.this.dismissLoadingDialog();
                            // The account is saved before any navigation, so the next screen
                            // already sees the user as logged in.
                            LoginActivity.this.saveUserInfo(json.getData());
                            String act = getIntent().getStringExtra("ACTIVITY");

                            Toast.makeText(LoginActivity.this.context, "登录成功!", Toast.LENGTH_SHORT).show();
                            // 在物业服务中预约保洁和上门维修点击登录进入登录界面，登录成功后直接进入保洁维修界面
                            int id = getIntent().getIntExtra("BACK_NEXT_PAGE", -1);
                            // BACK_NEXT_PAGE carries a view id from the calling screen, and -1
                            // means it was not supplied. For example,
                            // R.id.reservation_service_layout opens ReservatServiceActivity. An id
                            // matching neither branch opens nothing new, but login still finishes.
                            if (id != -1) {
                                if (id == R.id.reservation_service_layout) {
                                    goToReservatServiceActivity();
                                } else if (id == R.id.user_suggest_layout) {
                                    goToUserSuggestActivity();
                                }
                            } else {
                                // A missing "ACTIVITY" extra, or any value other than this marker,
                                // leads home. Only this marker sends the user on to the sign-up
                                // page.
                                if(act==null||!act.equals("CommunityDetailActivity_ATTENDACTIVYT")){//不是从点击我要参加报名进入的登录页面
                                    Intent intent = new Intent(LoginActivity.this,HomeUiActivity.class);
                                    startActivity(intent);
                                }else{
                                    goToCommunityBookActivity();//登录成功后进入到报名页面
                                }

                            }
                            // Finishing on every success branch means back on the next screen does
                            // not return to login.
                            LoginActivity.this.finish();
                        }else{	//登录不成功，从新填写
                            Toast.makeText(LoginActivity.this.context, json.getMessage(), Toast.LENGTH_SHORT).show();
                            LoginActivity.this.dismissLoadingDialog();
                        }
                    }
                });
    }
    /**
     * 登录成功后进入到维修保洁完成页面
     * */
    private void goToReservatServiceActivity() {
        Intent intent = new Intent();
        intent.setClass(context, ReservatServiceActivity.class);
        startActivity(intent);
    }
    
    /**
     * 登录成功后进入到业主留言
     * */
    private void goToUserSuggestActivity() {
        Intent intent = new Intent();
        intent.setClass(context, UserSuggestActivity.class);
        startActivity(intent);
    }
    /**
     * 登录成功进入报名界面
     * */
    private void goToCommunityBookActivity() {
    	// Passes maxNum (default 0) and ACTIVITY_ID (default -1) from this screen's intent on to
    	// the booking page, so it opens for the same event.
    	int num = getIntent().getIntExtra("maxNum", 0);
    	long mActivityId = getIntent().getLongExtra("ACTIVITY_ID", -1L);
        Intent intent = new Intent();
        intent.putExtra("maxNum", num);
        intent.putExtra("ACTIVITY_ID", mActivityId);
        intent.setClass(context, CommunityBookActivity.class);
        startActivity(intent);
    }

    /**
     * Stores the logged-in user in the AccountManager instance tied to this context.
     */
    protected void saveUserInfo(AppUser appUser) {
        AccountManager manager = AccountManager.getInstance(context);
        manager.setLoginAccount(appUser);
    }

    /**
     * Accepts only a non-empty name and a password of 6 to 20 characters inclusive that
     * CommonUtil.regexName also accepts. For example, "abc12" has 5 characters and fails. The name
     * is checked first, so at most one toast appears per call.
     */
    private boolean checkPhoneAndPwd(String phone, String pwd) {
        boolean result = false;
        if (phone == null || "".equals(phone)) {
            Toast.makeText(this, "手机号或用户名不可为空", Toast.LENGTH_SHORT).show();
        } else {
            if (pwd.length() < 6 || pwd.length() > 20 || !CommonUtil.regexName(pwd)) {
                Toast.makeText(this, "密码格式错误", Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        startActivity(HomeUiActivity.class);
        this.finish();
    }
}
