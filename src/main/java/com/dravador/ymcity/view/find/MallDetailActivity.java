/*
 * Shows one points-mall exchange item and lets a logged-in user join it for a fixed cost of 20
 * points. onCreate inflates the layout and calls initViews, which wires the click listener, fills
 * the header and image, and, for a logged-in user, loads the points account into pointsAccount.
 * onClick reads that account to refuse balances below 20, then calls doDeleteScore. doDeleteScore
 * asks the server to deduct 20 points and, on success, marks the button as joined and lowers the
 * cached score. The button's text and its enabled state together keep a second deduction from
 * being sent.
 */
package com.dravador.ymcity.view.find;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.PointsAccount;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.UserPointsAccountRespJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.Lottery1Dialog;
import com.dravador.ymcity.view.user.LoginActivity;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class MallDetailActivity extends BaseActivity implements View.OnClickListener {
    private static Logger logger = Logger.getLogger(MallDetailActivity.class);

    @InjectView(R.id.back_btn)
    private View backBtn;
    @InjectView(R.id.head_title)
    private TextView headTitle;
    @InjectView(R.id.comment_head_layout)
    private FrameLayout headLaout;
    @InjectView(R.id.join_in_btn)
    private Button mJoinInBtn;

    @InjectView(R.id.convert_goods_name_tv)
    private TextView mConvertGoodsNameTv;
    @InjectView(R.id.point_num_tv)
    private TextView mPointNumTv;
    @InjectView(R.id.detail_content_tv)
    private TextView mDetailContentTv;
    @InjectView(R.id.detail_img)
    private ImageView mDetailImgIv;

    /**
     * Null until the account request succeeds with data; while it is null, onClick skips the
     * balance check and doDeleteScore skips the local deduction and the dialog.
     */
    private PointsAccount pointsAccount;
    private String count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointsmall_detail);
        initViews();
    }

    private void initViews() {
        logger.debug("initviews...");
        backBtn.setOnClickListener(this);
        headTitle.setText("兑换详情");
        headLaout.setBackgroundResource(R.color.find_head_bg);
        mJoinInBtn.setOnClickListener(this);
        // The item image is a fixed bundled drawable read through MobileResource.readBitMap, so
        // this screen always shows the same picture.
        mDetailImgIv.setImageBitmap(MobileResource.readBitMap(context, R.drawable.apple_watch2));
        getRecordCount();
    }
   /**
    * Every path writes the same "20积分" cost label; what differs is whether pointsAccount gets
    * filled, which the join checks depend on. A guest never sends the request, so pointsAccount
    * stays null for them.
    */
   private void getRecordCount() {
        if(!AccountManager.getInstance(context).isLogin()) {
            mPointNumTv.setText("20积分");
        } else {
            String userId = YMCityApplication.getInstance().getUseId();
            HttpInterface.getPointAccount(userId, new AbsHttpResponse<UserPointsAccountRespJson>(UserPointsAccountRespJson.class) {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, UserPointsAccountRespJson respJson) {
                    logger.error(throwable.getMessage());
                    mPointNumTv.setText("20积分");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response, UserPointsAccountRespJson respJson) {
                    logger.debug(response);
                    // An unsuccessful response leaves pointsAccount unchanged, so the balance
                    // check in onClick stays skipped.
                    if (!respJson.isSuccess()) {
                        mPointNumTv.setText("20积分");
                        return;
                    }
                    // A successful response with null data stores null and sets count to "0"; with
                    // data, count holds the score as text, so a score of 35 gives "35".
                    pointsAccount = respJson.getData();
                    if (pointsAccount != null) {
                        count = String.valueOf(pointsAccount.getScore());
                    } else {
                        count = "0";
                    }

                    if ("".equals(count)) {
                        mPointNumTv.setText("20积分");
                    } else {
                        mPointNumTv.setText("20积分");
                    }

                }
            });
        }
    }

    /**
     * Join checks run in order: login, then balance, then button text. The button is disabled while
     * a deduction is sent, and once the text reads "已参加", no second deduction is sent. The balance
     * check needs a loaded account; while pointsAccount is null, the click falls through to the
     * text check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_in_btn:
                if(!AccountManager.getInstance(context).isLogin()) {
                    startActivity(LoginActivity.class);
                    Toast.makeText(context, "登录后才能参加!", Toast.LENGTH_SHORT).show();
                } else if (pointsAccount != null && pointsAccount.getScore() <  20) {
                    Toast.makeText(context, "你的积分不足20，不可以参加", Toast.LENGTH_SHORT).show();
                } else if ("立即参加".equals(mJoinInBtn.getText().toString())) {
                    doDeleteScore();
                }
                break;
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }

    }

    private void doDeleteScore() {
        // userId starts empty and is replaced by the stored account's id only when the user is
        // logged in; onClick already required login before calling here.
        String userId = "";
        // This is the cost sent to the server, while the local deduction below subtracts a literal
        // 20, so the two values have to change together.
        int score = 20;
        AccountManager manager = AccountManager.getInstance(this.getApplicationContext());
        if (manager.isLogin()) {
            userId = manager.getAccount().getUserId();
        }
        if (userId != null) {
            // With no network the button stays enabled and only a toast is shown, so the user can
            // tap again later.
            if(PhoneUtil.isNetworkAvailable(context)) {
                // 扣分请求返回前不可再次点击
                mJoinInBtn.setEnabled(false);
                HttpInterface.offLineDeleteScore(userId, score, new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, CommonRespJson respJson) {
                        logger.error(throwable.getMessage());
                        // Re-enabling lets the user retry, since the button text is still "立即参加"
                        // and the text check in onClick still passes.
                        mJoinInBtn.setEnabled(true);
                        Toast.makeText(context, "亲,参加失败,再次尝试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, CommonRespJson respJson) {
                        logger.debug(response);
                        if (respJson.isSuccess()) {
                            // Changing the text makes later clicks fail the "立即参加" check, and the
                            // button stays disabled.
                            mJoinInBtn.setText("已参加");
                            // The cached balance is lowered locally instead of reloaded, so 35
                            // becomes 15 and a later balance check sees the new value. Without a
                            // loaded account the text still changes to "已参加", but no dialog
                            // appears.
                            if (pointsAccount != null) {
                                long nowScore = pointsAccount.getScore() - 20;
                                pointsAccount.setScore(nowScore);
                                Lottery1Dialog dialog = new Lottery1Dialog(context);
                                dialog.show();
                                mJoinInBtn.setEnabled(false);
                            }
                        } else {
                            // A server-side refusal re-enables the button and shows the server's
                            // message; the text is left as it was, so joining can be tried again.
                            mJoinInBtn.setEnabled(true);
                            Toast.makeText(context, respJson.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
