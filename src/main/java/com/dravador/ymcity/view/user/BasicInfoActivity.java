/*
 * Shows and edits the signed-in user's basic profile. initViews reads the registered user from
 * AccountManager to fill the username, phone, nickname, gender and village/house lines, and
 * remembers the starting nickname and gender. It also registers a receiver that updates the phone
 * text on a phone-change broadcast, and onDestroy unregisters it. Row clicks either open dialogs
 * that change only the on-screen nickname or gender, or start other screens; avatar and address
 * results arrive in onActivityResult. Leaving through the header back button or the back key runs
 * saveContent, which sends changed nickname and gender to the server. On success it writes them
 * into the cached account and the local database on a background thread.
 */
package com.dravador.ymcity.view.user;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.AppUser;
import com.dravador.ymcity.dao.Picture;
import com.dravador.ymcity.dao.User;
import com.dravador.ymcity.dao.UserProfile;
import com.dravador.ymcity.database.help.DBManager;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.UserInfoChangeReqJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.NickNameDialog;
import com.dravador.ymcity.view.SexDialog;
import com.dravador.ymcity.view.property.PictureSelectActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class BasicInfoActivity extends BaseActivity implements View.OnClickListener {

    private static Logger logger = Logger.getLogger(BasicInfoActivity.class);

    @InjectView(R.id.comment_head_layout)
    private FrameLayout mCommonHeadLayout;

    @InjectView(R.id.head_title)
    private TextView mTitleHeadTv;

    @InjectView(R.id.back_btn)
    private ImageView mBackHeadBtn;

    @InjectView(R.id.username_layout)
    private RelativeLayout mUsernameLayout;

    @InjectView(R.id.username_content_tv)
    private TextView mUsernameContentTv;

    @InjectView(R.id.phoneno_layout)
    private RelativeLayout mPhonoNoLayout;

    @InjectView(R.id.phoneno_content_tv)
    private TextView mPhonoNoContentTv;

    @InjectView(R.id.definite_address_layout)
    private RelativeLayout mDefiniteAddLayout;

    @InjectView(R.id.address_content_tv)
    private TextView mAddressContentTv;
    @InjectView(R.id.houseno_content_tv)
    private TextView mHouseNoContentTv;
    @InjectView(R.id.expressaddr_layout)
    private RelativeLayout mExpressAddrLayout;

    /**
     * This field is injected with the same id as mCommonHeadLayout, so both refer to one view;
     * initViews colours it through this field.
     */
    @InjectView(R.id.comment_head_layout)
    private FrameLayout mCommoneHeadLayout;

    @InjectView(R.id.nickname_layout)
    private RelativeLayout mNicknameLayout;

    @InjectView(R.id.nickname_content_tv)
    private TextView mNicknameContentTv;

    @InjectView(R.id.gender_layout)
    private RelativeLayout mGenderLayout;

    @InjectView(R.id.gender_content_tv)
    private TextView mGenderContentTv;

    @InjectView(R.id.identity_card_layout)
    private RelativeLayout mIdentityCardLayout;

    @InjectView(R.id.avatar_layout)
    private RelativeLayout mAvatarLayout;

    @InjectView(R.id.identity_card_content_tv)
    private TextView mIdentityCardContentTv;

    @InjectView(R.id.avatar_iv)
    private ImageView mAvatarIv;

    @InjectView(R.id.avatar_row_iv)
    private ImageView mAvatarRowIv;

    @InjectView(R.id.nickname_row_iv)
    private ImageView mNicknameRowIv;

    @InjectView(R.id.gender_row_iv)
    private ImageView mGenderRowIv;

    @InjectView(R.id.province_row_iv)
    private ImageView mProvinceRowIv;

    @InjectView(R.id.province_content_tv)
    private TextView mProvinceContentTv;

    @InjectView(R.id.province_layout)
    private RelativeLayout mProvinceLayout;

    @InjectView(R.id.phoneno_row_iv)
    private ImageView mPhonoNoRowIv;

    @InjectView(R.id.username_row_iv)
    private ImageView mUsernameRowIv;

    @InjectView(R.id.expressaddr_row_iv)
    private ImageView mExpressAddrRowIv;

    private PhoneChangeBroadcastReceiver mReceiver;

    /**
     * REQUEST_CODE is used for avatar picking and REQUEST_ADDRESS for the village screen;
     * onActivityResult switches on all three codes.
     */
    private static final int REQUEST_CODE = 2;
    public static final int REQUEST_PHONE = 3;// request code
    public static final int REQUEST_ADDRESS = 4;// request code
    private ArrayList<Picture> pics = new ArrayList<Picture>();
    private String nickName;
    private String userName;
    private String phoneNum;
    /**
     * oldSex and oldNickName keep the values shown at start, so saveContent can skip the network
     * call when neither changed.
     */
    private String oldSex;
    private String oldNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);
        initViews();

    }

    private void initViews() {
        logger.debug("initViews....");

        registPhoneChangeBroadcastListener();
        mTitleHeadTv.setText("基本信息");
        mBackHeadBtn.setOnClickListener(this);
        mDefiniteAddLayout.setOnClickListener(this);
        mExpressAddrLayout.setOnClickListener(this);
        mCommoneHeadLayout.setBackgroundColor(Color.rgb(58, 117, 181));
        mNicknameLayout.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        mIdentityCardLayout.setOnClickListener(this);
        mAvatarLayout.setOnClickListener(this);
        mPhonoNoLayout.setOnClickListener(this);

        AccountManager manager = AccountManager.getInstance(this.context);
        userName = manager.getAccount().getRegUser().getUserName();
        mUsernameContentTv.setText(userName);
        phoneNum = manager.getAccount().getRegUser().getMobilePhone();
        mPhonoNoContentTv.setText(phoneNum);

        nickName = manager.getAccount().getRegUser().getNickName();
        mNicknameContentTv.setText(nickName);
        // A null nickname is kept as "", so it equals the trimmed TextView text, which is never
        // null, when the field is still empty.
        oldNickName = nickName == null ? "" : nickName;
        UserProfile profile = manager.getAccount().getRegUser().getUserProfile();
        // Sex code 2 shows 女; any other value, including 1 or 0, shows 男.
        if (profile.getSex() == 2) {
            mGenderContentTv.setText("女");
            oldSex = "女";
        } else {
            mGenderContentTv.setText("男");
            oldSex = "男";
        }
        String valliageName = profile.getVillageName();
        String stageName = profile.getStageName();
        String buildingName = profile.getBuildingName();
        String unitName = profile.getUnitName();
        String roomName = profile.getRoomName();
        // Only the village name decides whether the "请设置" placeholder appears. Otherwise the line
        // is village + "-" + stage, e.g. "A" and "2期" give "A-2期".
        if (TextUtils.isEmpty(valliageName)) {
            mAddressContentTv.setText("请设置");
        } else {
            mAddressContentTv.setText(valliageName + "-" + stageName);
        }
        if (TextUtils.isEmpty(buildingName)) {
            mHouseNoContentTv.setText("请设置");
        } else {
            // The unit and room are appended with no separator, e.g. "3栋", "1单元", "101" give
            // "3栋-1单元101".
            mHouseNoContentTv.setText(buildingName + "-" + unitName + roomName);
        }
    }

    private void registPhoneChangeBroadcastListener() {
        mReceiver = new PhoneChangeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver is registered at runtime with priority 10, so it listens only from
        // initViews until onDestroy unregisters it.
        filter.setPriority(10);
        filter.addAction("com.dravador.ymcity.view.user.changephonenum");
        registerReceiver(mReceiver, filter);
    }

    private void unRegistPhoneChangeBroadcastListener() {
        unregisterReceiver(mReceiver);
    }

    private class PhoneChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The new number is read from the "PHONENUM" string extra and only updates the
                // displayed text; the phoneNum field keeps the value from initViews.
                String phone = intent.getStringExtra("PHONENUM");
                mPhonoNoContentTv.setText(phone);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegistPhoneChangeBroadcastListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.avatar_layout:
            doPicOnUploadClick();
            break;
        case R.id.gender_layout:
            // The dialog starts from the current text, and its callback only changes what is
            // shown; saveContent later compares that text with oldSex.
            SexDialog sexDialog = new SexDialog(this, mGenderContentTv.getText().toString(),
                    new SexDialog.OnCustomDialogListener() {

                        @Override
                        public void back(String name) {
                            mGenderContentTv.setText(name);
                        }
                    });
            sexDialog.show();
            break;
        case R.id.identity_card_layout:
            startActivity(IdentityCardActivity.class);

            break;
        case R.id.nickname_layout:
            // As with gender, the chosen nickname only updates the TextView until saveContent
            // sends it.
            NickNameDialog dialog = new NickNameDialog(this,mNicknameContentTv.getText().toString(), new NickNameDialog.OnCustomDialogListener() {

                @Override
                public void back(String name) {
                    mNicknameContentTv.setText(name);
                }
            });
            dialog.show();
            break;
        case R.id.phoneno_layout:
            startActivity(ChangePhoneNumActivity.class);
            break;
        case R.id.definite_address_layout:
            Intent intent = new Intent(this, VillageNoActivity.class);
            // This class's simple name goes in the "activity" extra, and the chosen address comes
            // back through onActivityResult under REQUEST_ADDRESS.
            intent.putExtra("activity", BasicInfoActivity.class.getSimpleName());
            startActivityForResult(intent, REQUEST_ADDRESS);
            break;
        case R.id.expressaddr_layout:
            Intent intent2 = new Intent(this, MyGainAddressActivity.class);
            startActivity(intent2);
            break;
        case R.id.back_btn:
            // The header back button saves instead of finishing directly; every path through
            // saveContent ends in finish.
            saveContent();
            break;

        }

    }

    private void saveContent() {
        final String name = mNicknameContentTv.getText().toString().trim();
        final String sex = mGenderContentTv.getText().toString();
        // When both values are empty nothing is sent. When both equal the starting values, the
        // exact equals on the trimmed nickname and the gender text also skips the request.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(sex)) {
            finish();
        } else if (name.equals(oldNickName) && sex.equals(oldSex)) {
            // 修改数据和原始数据一样不处理
            finish();
        } else {
            // The request carries the application's user id, the nickname only when non-empty, and
            // sex "1" for 男 or "2" for any other non-empty text.
            UserInfoChangeReqJson reqJson = new UserInfoChangeReqJson();
            reqJson.setUserId(YMCityApplication.getInstance().getUseId());
            if (!TextUtils.isEmpty(name)) {
                // 还有可能设置为没有姓名
                reqJson.setNickName(name);
            }

            if (!TextUtils.isEmpty(sex)) {
                if ("男".equals(sex)) {
                    reqJson.setSex("1");
                } else {
                    reqJson.setSex("2");
                }
            }

            // Both callbacks finish the activity, so the screen closes after any response, but
            // only success updates the local cache.
            HttpInterface.changeUserInfo(reqJson, new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString,
                        CommonRespJson response) {
                    logger.debug(responseString);
                    saveToDataBase(name, sex);
                    Toast.makeText(context, "数据更改成功", Toast.LENGTH_SHORT).show();
                    finish();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
                        CommonRespJson response) {
                    logger.debug(responseString);
                    Toast.makeText(context, "数据更改失败", Toast.LENGTH_SHORT).show();
                    finish();

                }
            });
        }

    }

    /**
     * This runs only while logged in. The thread changes the cached User and UserProfile objects
     * in place, updates their rows keyed by userId, then stores the AppUser back through
     * setUserAccount.
     */
    private void saveToDataBase(final String name, final String sex) {
        final AccountManager accountManager = AccountManager.getInstance(context);
        if (accountManager.isLogin()) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // 缓存个人信息到本地和单例
                    AppUser appUser = accountManager.getAccount();
                    User user = appUser.getRegUser();
                    AccountManager am = AccountManager.getInstance(context);
                    DBManager dbManager = new DBManager();
                    // The nickname row is updated only for a non-empty name, matching the request,
                    // which also omits an empty nickname.
                    if (!TextUtils.isEmpty(name)) {
                        user.setNickName(name);
                        ContentValues values = new ContentValues();
                        values.put("nickName", name);
                        dbManager.update(User.class, values, "userId", user.getUserId());
                    }

                    UserProfile profile = user.getUserProfile();
                    // Unlike the request, any sex text other than 男, including empty text, is
                    // stored here as 2.
                    if ("男".equals(sex)) {
                        profile.setSex(1);
                    } else {
                        profile.setSex(2);
                    }

                    ContentValues values = new ContentValues();
                    values.put("sex", "男".equals(sex) ? 1 : 2);
                    dbManager.update(UserProfile.class, values, "userId", user.getUserId());
                    accountManager.setUserAccount(appUser);

                }
            }).start();

        }

    }

    private void doPicOnUploadClick() {
        Intent intent = new Intent();
        intent.setClass(context, PictureSelectActivity.class);
        // The picker's result returns under REQUEST_CODE, where only the first picture is shown as
        // the avatar.
        startActivityForResult(intent, REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CODE:// 图片选择
            if (data != null) {
                // This local list shadows the pics field, so the field is never filled by this
                // result.
                ArrayList<Picture> pics = data.getParcelableArrayListExtra("picture");
                if (pics != null) {
                    if (pics.get(0) != null) {
                        String uri = pics.get(0).getUri();
                        mAvatarIv.setImageURI(Uri.parse(uri));
                    }
                }
            }
            break;
        case REQUEST_PHONE:
            break;
        case REQUEST_ADDRESS:
            if (data != null) {
                // The chosen address comes back as a Serializable UserProfile under "ADDRESS".
                // Both lines are rebuilt in the same format as initViews, and the profile is kept
                // in the field below.
                UserProfile profile = (UserProfile) data.getSerializableExtra("ADDRESS");
                if (profile != null) {
                    mAddressContentTv.setText(profile.getVillageName() + "-" + profile.getStageName());
                    mHouseNoContentTv.setText(profile.getBuildingName() + "-" + profile.getUnitName()
                            + profile.getRoomName());
                    this.profile = profile;
                }

            }
            break;
        default:
            break;
        }
    }

    /**
     * Holds the last address profile chosen; it is assigned only in onActivityResult.
     */
    UserProfile profile;

    /**
     * super is not called, so the back key closes the screen only through the finish calls inside
     * saveContent, after any request completes.
     */
    @Override
    public void onBackPressed() {
        saveContent();
    }

}
