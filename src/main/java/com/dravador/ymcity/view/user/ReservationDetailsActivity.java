/*
 * Shows the details of one reservation, fetched from the server by the "reserveId" intent extra,
 * and lets the user submit a text appraisal with a star rating. onCreate reads the id, then
 * initViews wires the listeners, registers for event type 10 and calls getData. When the request
 * succeeds, its callback stores the ReservationInfo in info and fills the views through
 * performViews. The submit button runs commitComment, which is gated by checkInputContent and
 * sends the request built by getCommentInfo. The loaded info also decides back navigation: status
 * 2 opens MyReservationActivity, and anything else finishes the screen.
 */
package com.dravador.ymcity.view.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.ReservationInfo;
import com.dravador.ymcity.event.EventManager;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.ReserveAppraiseReqJson;
import com.dravador.ymcity.json.ReserveDetailRespJson;
import com.dravador.ymcity.util.EditTextListener;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class ReservationDetailsActivity extends BaseActivity implements View.OnClickListener,EventManager.EventListener{

    private static Logger logger = Logger.getLogger(ReservationDetailsActivity.class);
    
    @InjectView(R.id.head_title)
    private TextView mHeadTitleTv;
    @InjectView(R.id.back_btn)
    private ImageView mBackBtn;
    
    /**
     * Appraisal entry area. performViews makes it visible for status 6 and for any status other
     * than 0 and 1, and a successful commit hides it again.
     */
    @InjectView(R.id.add_commnet_layout)
    private LinearLayout addCommentLayout;
    
    @InjectView(R.id.reservation_time_promote_tv)
    private TextView mReservationPromoteTimeTv;
    @InjectView(R.id.reservation1_item_tv)
    private TextView mReservationItemTv;
    @InjectView(R.id.reservation_object_tv)
    private TextView mReservationObjectTv;
    @InjectView(R.id.reservation_contact_way_tv)
    private TextView mReservationContactWayTv;
    @InjectView(R.id.reservation_pic_upload_tv)
    private TextView mReservationPicUploadTv;
    @InjectView(R.id.reservation_describe_issue_tv)
    private TextView mReservationDescribeIssueTv;
    
    /**
     * These two views show the submitted appraisal text after the server accepts it.
     */
    @InjectView(R.id.servedetail_comment_layout)
    private LinearLayout mReservationCommentLayout;
    @InjectView(R.id.reservation_comment_tv)
    private TextView mReservationCommentTv;
    
    @InjectView(R.id.reservation_state_tv)
    private TextView mReservationStateTv;
    
    @InjectView(R.id.reservation_tv_pj)
    private TextView reservation_tv_pj;
    
    /**
     * This field and mReservationInput are injected from the same view id, so both refer to one
     * EditText. This one is used for setup, and the other is used to read and write the appraisal
     * text.
     */
    @InjectView(R.id.input_reservation_edt)
    private EditText mInputReserveEt;
    @InjectView(R.id.input_reservation_edt)
    private EditText mReservationInput;
    @InjectView(R.id.remain_reserve_num_tv)
    private TextView mRemainNumTv;
    @InjectView(R.id.reservation_btn)
    private Button mReservationBtn;
    
    @InjectView(R.id.reservation_state_img)
    private ImageView mReservationStateImg;
    
    @InjectView(R.id.reservation_rating)
    private RatingBar mReservationRatingBar;
    
    /**
     * Stays null until a detail request succeeds with data. While it is null, both back paths
     * simply finish.
     */
    private ReservationInfo info;
    
    /**
     * Also sent as the reservation id in the appraisal request. A null or empty value makes
     * getData do nothing.
     */
    private String reserveId = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_details);
        
        reserveId = getIntent().getStringExtra("reserveId");
        initViews();
        
    }
    
    /**
     * The NewApi suppression covers View.setBackground, which exists only from API level 16.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        logger.debug("initViews...");
        
        mBackBtn.setOnClickListener(this);
        mHeadTitleTv.setText("预约详情");
        mInputReserveEt.setBackground(new BitmapDrawable(MobileResource.readBitMap(context, R.drawable.reserve_comment_input_bg)));
        
        mReservationBtn.setOnClickListener(this);
        // Paired with removeListener in onDestroy, so onEvent only receives type 10 events while
        // this screen exists.
        EventManager.addListener(10, this);
        mInputReserveEt.addTextChangedListener(new EditTextListener(mInputReserveEt));
        
        mReservationRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                    boolean fromUser) {
                
            }
        });
        
        // Called after all listeners are attached, so the views are fully wired before the data
        // arrives.
        getData();

    }

    private void getData() {
        // Without an id, no request is made and no message is shown, so the views keep their
        // layout defaults.
        if (!TextUtils.isEmpty(reserveId)) {
            
            if (!PhoneUtil.isNetworkAvailable(context)) {
                Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            } else {
                
                // The loading dialog is dismissed in both callbacks, so it never outlives the
                // request.
                showLoadingDialog();
                HttpInterface.getReserveDetail(reserveId, new AbsHttpResponse<ReserveDetailRespJson>(ReserveDetailRespJson.class) {
                    
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, String response, ReserveDetailRespJson respJson) {
                        logger.error(throwable.getMessage());
                        dismissLoadingDialog();
                    }
                    
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response,
                            ReserveDetailRespJson respJson) {
                        logger.debug(response);
                        
                        // When the server reports failure, info and the views stay unchanged, but
                        // the dialog is still dismissed below.
                        if (respJson.isSuccess()) {
                            info = respJson.getData();
                            performViews(info);
                        }
                        dismissLoadingDialog();
                    }
                });
            }
            
            
        }
    }

    /**
     * Each text field falls back to a placeholder when its value is empty. Reserve type 1 shows
     * the item name, and any other type hides the object row.
     */
    private void performViews(ReservationInfo info) {
        if (info != null) {
            String createTime = info.getCreateTime();
            if (TextUtils.isEmpty(createTime)) {
                createTime = "未知";
            }
            mReservationPromoteTimeTv.setText(createTime);
            
            String reserveTypeName = info.getReserveTypeName();
            if (TextUtils.isEmpty(reserveTypeName)) {
                reserveTypeName = "未知";
            }
            mReservationItemTv.setText(reserveTypeName);
            
            if (info.getReserveType()==1) {
                String reserveItemName = info.getReserveItemName();
                if (TextUtils.isEmpty(reserveItemName)) {
                    reserveItemName = "未知";
                }
                mReservationObjectTv.setText(reserveItemName);
            } else {
                mReservationObjectTv.setVisibility(View.GONE);
            }
            
            String phone = info.getPhone();
            if (TextUtils.isEmpty(phone)) {
                phone = "未知";
            }
            mReservationContactWayTv.setText(phone);
            
            String problemContent = info.getRemark();
            if (TextUtils.isEmpty(problemContent)) {
                problemContent = "未知";
            }
            mReservationDescribeIssueTv.setText(problemContent);
            
            String stateName = info.getStatusName();
            if (TextUtils.isEmpty(stateName)) {
                stateName = "未知";
            }
            mReservationStateTv.setText(stateName);
            // The state image is shown only when the status name matches this exact string. It is
            // never hidden again here.
            if ("已完成".equals(stateName)) {
                mReservationStateImg.setVisibility(View.VISIBLE);
            }
            
            
            //显示评论信息
            mReservationInput.setText(info.getAppraise());
            // The stored appraisal and star count are loaded into the editable controls before the
            // status is checked, so an unrated reservation shows whatever the server returned.
            mReservationRatingBar.setRating(info.getAppraiseStar());
            
            //已评价时只读显示评价内容
            if(info.getStatus() == 6){
                // For status 6 the field cannot take focus, the rating bar becomes display-only,
                // and the submit button and counter are hidden. This turns the area into a
                // read-only view of the existing appraisal.
                mReservationInput.setCursorVisible(false);
                mReservationInput.setFocusable(false);
                mReservationInput.setFocusableInTouchMode(false);
                mReservationRatingBar.setIsIndicator(true);
                mReservationBtn.setVisibility(View.GONE);
                reservation_tv_pj.setText("评价内容:");
                mRemainNumTv.setVisibility(View.GONE);
                addCommentLayout.setVisibility(View.VISIBLE);
            } else if(info.getStatus()==0||info.getStatus()==1||info.getStatus()==6) {
                
            } else {
                // Any other status opens the entry area. For example, status 2 shows it, while
                // status 0 leaves it as laid out.
                addCommentLayout.setVisibility(View.VISIBLE);
            }
        }
        
    }

    private void commitComment() {
        // checkInputContent shows its own message and returns false for empty text. The network is
        // checked only after that, and the request is built only when both pass.
        if(checkInputContent()) {
            if (!PhoneUtil.isNetworkAvailable(context)) {
                Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            } else {
                showLoadingDialog();
                ReserveAppraiseReqJson reqJson = getCommentInfo();
                HttpInterface.addReserveAppraise(reqJson, new AbsHttpResponse<CommonRespJson>(CommonRespJson.class){

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, String response, CommonRespJson respJson) {
                        logger.error(throwable.getMessage());
                        dismissLoadingDialog();
                        Toast.makeText(context, "评论发送失败,重新发送", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String response, CommonRespJson respJson) {
                        logger.debug(response);
                        // On success the typed text is copied into the comment display and the
                        // state label changes locally. info is not reloaded, so its status still
                        // holds the old value for back navigation.
                        if (respJson.isSuccess()) {
                            mReservationCommentLayout.setVisibility(View.VISIBLE);
                            mReservationCommentTv.setText(mReservationInput.getText().toString());
                            addCommentLayout.setVisibility(View.GONE);
                            mReservationStateTv.setText("已评论");
                            
                        }
                        dismissLoadingDialog();
                    }
                    
                    
                });
            }
            
           
        }
    }

    private ReserveAppraiseReqJson getCommentInfo() {
        ReserveAppraiseReqJson reqJson = new ReserveAppraiseReqJson();
        // The user id is taken from the application singleton at submit time.
        String userId = YMCityApplication.getInstance().getUseId();
        reqJson.setUserId(userId);
        reqJson.setReserveId(reserveId);
        reqJson.setAppraise(mReservationInput.getText().toString());
        // The float rating is truncated by the cast, so 3.5 stars is sent as 3.
        reqJson.setAppraiseStar((int) mReservationRatingBar.getRating());
        return reqJson;
    }

    private boolean checkInputContent() {
        boolean result = false;
        if (TextUtils.isEmpty(mReservationInput.getText())) {
            Toast.makeText(context, "请输入评价内容", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reservation_btn:
            commitComment();
            break;
        case R.id.back_btn:
            // Status 2 starts MyReservationActivity with an "activity" extra naming this class,
            // and does not finish this screen. Any other status, or no loaded info, just finishes.
            if (info != null) {
                if (info.getStatus() == 2) {
                    Intent intent = new Intent(context, MyReservationActivity.class);
                    intent.putExtra("activity", ReservationDetailsActivity.class.getSimpleName());
                    startActivity(intent);
                } else {
                    finish();
                }
            } else {
                finish();
            }
            
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, matching the registration in initViews.
        EventManager.removeListener(10, this);
        super.onDestroy();
    }

    @Override
    public void onEvent(int eventType, EventManager.EventTypeData eventTypeData) {
        switch (eventType) {
        case 10:
            if (eventTypeData instanceof EventManager.EventEditTextChange) {
                // The count carried by the event is shown as the remaining characters.
                int num = ((EventManager.EventEditTextChange)eventTypeData).num;
                mRemainNumTv.setText("还剩余"+num+"字");
            }
            break;
        
        default:
            break;
        }
    }
    
    @Override
    public void onBackPressed() {
        // Same branching as the back button in onClick, so the system back key and the header
        // button behave alike.
        if (info != null) {
            if (info.getStatus() == 2) {
                Intent intent = new Intent(context, MyReservationActivity.class);
                intent.putExtra("activity", ReservationDetailsActivity.class.getSimpleName());
                startActivity(intent);
            } else {
                finish();
            }
        } else {
            finish();
        }
        
    }

}
