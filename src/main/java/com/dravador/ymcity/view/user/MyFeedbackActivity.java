/*
 * Shows the detail of one complaint or suggestion, chosen by the "complaintId" intent extra, and
 * lets the user send a star rating and a text appraisal for it. onCreate reads the id, then
 * initViews wires the listeners, requests the detail through getData and registers for event type
 * 10 so the remaining-character count can be updated. A successful reply is kept in info and drawn
 * by performViews, where the status decides whether the appraisal area is read-only, left as laid
 * out, or editable. The feedback button runs checkInputContent, builds the request with
 * getCommentInfo and posts it, while both back paths also read the status stored in info.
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
import com.dravador.ymcity.dao.FeedbackInfo;
import com.dravador.ymcity.event.EventManager;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.ComplaintAppraiseReqJson;
import com.dravador.ymcity.json.ComplaintDetailRespJson;
import com.dravador.ymcity.util.EditTextListener;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 
 * 投诉建议详情页
 *
 */
public class MyFeedbackActivity extends BaseActivity implements View.OnClickListener,EventManager.EventListener{
	
	private static Logger logger = Logger.getLogger(MyFeedbackActivity.class);
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;//头部标题
	@InjectView(R.id.back_btn)
	private ImageView mBackBtn;//头部返回按钮
	@InjectView(R.id.time_promote_tv)
	private TextView mPromoteTimeTv;//提交时间
	@InjectView(R.id.type_tv)
	private TextView mTypeTv;//类型
	@InjectView(R.id.object_tv)
	private TextView mObjectTv;//投诉对象
	@InjectView(R.id.handling_info_tv)
	private TextView mHandlrInfoTv;//处理信息
	@InjectView(R.id.contact_way_tv)
	private TextView mContactWayTv;//联系方式
	@InjectView(R.id.describe_issue_tv)
	private TextView mDescribeIssueTv;//问题描述
	@InjectView(R.id.pic_upload_tv)
	private TextView mPicUploadTv;//上传图片
	@InjectView(R.id.state_tv)
	private TextView mStateTv;//状态
	@InjectView(R.id.feedback_state_img)
	private ImageView mStateImg;//状态图片
	@InjectView(R.id.feedback_btn)
	private Button mFeedbackBtn;//评价按钮
	/***********添加评论*******/
	@InjectView(R.id.feed_back_rating)
	private RatingBar mRatingBar;//星星
	@InjectView(R.id.input_feed_back_edt)
	private EditText mInputFeedbackEt;//输入
	@InjectView(R.id.feedback_add_commnet_layout)
	private LinearLayout addCommnetLayout;
	@InjectView(R.id.remain_num_tv)
	private TextView mRemainNumTv;//剩余字数
	@InjectView(R.id.feedback_comment_layout)
	private LinearLayout mCommnetLayout;
	@InjectView(R.id.feedback_comment__tv)
	private TextView mCommnetTv;
	
	@InjectView(R.id.feedback_handling_layout)
	private LinearLayout hanlingLl;
	/********* 评论结束 ***********/
	private FeedbackInfo info;
	/**
	 * Read once from the launching intent; if it is missing or empty, getData sends no request and
	 * the screen keeps its layout defaults.
	 */
	private String complaintId;
	/**
	 * Label above the appraisal text; performViews changes it to "评价内容:" when the status is 6.
	 */
	@InjectView(R.id.feed_back_iv_pj)
	private TextView feedBackIvpj;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Must be set before initViews, because getData reads it from there.
		complaintId = getIntent().getStringExtra("complaintId");
		initViews();
	}
	
	@SuppressLint("NewApi") 
	private void initViews(){
		logger.debug("initViews...");
		mBackBtn.setOnClickListener(this);
		mHeadTitleTv.setText("投诉建议");
		mFeedbackBtn.setOnClickListener(this);
		// The backgrounds are built from decoded bitmaps; View.setBackground needs a newer API
		// level, which is why NewApi is suppressed on initViews.
		addCommnetLayout.setBackground(new BitmapDrawable(MobileResource.readBitMap(context,
				R.drawable.reserve_recomment_bigbg)));
		mInputFeedbackEt.setBackground(new BitmapDrawable(MobileResource.readBitMap(context,
				R.drawable.reserve_comment_input_bg)));
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				
			}
		});
		getData();
		// The remaining-character count comes back through onEvent as event type 10, not through
		// this listener directly.
		mInputFeedbackEt.addTextChangedListener(new EditTextListener(mInputFeedbackEt));
		// 10: 输入框文字变化事件
		EventManager.addListener(10, this);	
	}
	
	/**
	 * 获取投诉详情信息
	 */
	private void getData(){
		// Without an id, nothing is requested and no message is shown.
		if(!TextUtils.isEmpty(complaintId)){
			// When offline, a toast is shown and no retry is scheduled.
			if(!PhoneUtil.isNetworkAvailable(context)){
				Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
			}else{
				// The loading dialog opened here is closed in both onFailure and onSuccess.
				showLoadingDialog();
				HttpInterface.getComplaintDetail(complaintId, new AbsHttpResponse<ComplaintDetailRespJson>(ComplaintDetailRespJson.class) {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String response,
							ComplaintDetailRespJson respJson) {
						// A failure only logs and closes the dialog, so info stays null and back
						// simply finishes.
						logger.error(throwable.getMessage());
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response, ComplaintDetailRespJson respJson) {
						logger.debug(response);
						// When isSuccess is false, info is not assigned and the views keep their
						// defaults.
						if(respJson.isSuccess()){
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
	 * 数据填充视图
	 * @param info
	 */
	private void performViews(FeedbackInfo info){
		// A null info leaves every view untouched.
		if(info != null){
			String createTime = info.getCreateTime();
			if(TextUtils.isEmpty(createTime)){
				createTime = "未知";
			}
			mPromoteTimeTv.setText(createTime);
			//投诉类型
			String reserveTypeName = info.getComplaintTypeName();
			if(TextUtils.isEmpty(reserveTypeName)){
				reserveTypeName = "未知";
			}
			mTypeTv.setText(reserveTypeName);
			
			String objName = info.getComplaintTarget();
			if(TextUtils.isEmpty(objName)){
				objName = "未知";
			}
			mObjectTv.setText(objName);
			
			//联系方式
			String phone = info.getPhone();
			if(TextUtils.isEmpty(phone)){
				phone = "未知";
			}
			// The handling block is shown only when the list is non-empty and its first entry has
			// content; for an empty list it keeps its layout visibility, and only a null list
			// hides it.
			if(info.getComplaintProcessList() != null){
				if(info.getComplaintProcessList().size() > 0){
					if(!TextUtils.isEmpty(info.getComplaintProcessList().get(0).getContent())){
						String  handlingInfo= "";
						// Joins every entry's content with newlines, e.g. contents "A", "B", "C"
						// become "A\nB\nC".
						for (int i = 0; i <=info.getComplaintProcessList().size() - 1; i++) {
							if(i == 0){
								handlingInfo += info.getComplaintProcessList().get(i).getContent();
							}else{
								handlingInfo += ("\n" + info.getComplaintProcessList().get(i).getContent());
							}
						}
						mHandlrInfoTv.setText(handlingInfo);
						hanlingLl.setVisibility(View.VISIBLE);
					}
				}
			}else{
				hanlingLl.setVisibility(View.GONE);
			}
			mContactWayTv.setText(phone);
			//问题描述
			String problemContent = info.getRemark();
			if(TextUtils.isEmpty(problemContent)){
				problemContent = "未知";
			}
			mDescribeIssueTv.setText(problemContent);
			//状态
			String stateName = info.getStatusName();
			if(TextUtils.isEmpty(stateName)){
				stateName = "未知";
			}
			mStateTv.setText(stateName);
			// The status image is shown only for the exact name "已完成" and is never hidden again
			// here.
			if("已完成".equals(stateName)){
				mStateImg.setVisibility(View.VISIBLE);
			}
			if(info.getAppraise()!= null){
				mInputFeedbackEt.setText(info.getAppraise());
			}
			mRatingBar.setRating(info.getAppraiseStar());
			// Status 6 turns the appraisal into a read-only display: no focus or cursor, an
			// indicator-only rating bar, no send button and no count. Statuses 0 and 1 keep the
			// layout's visibility, and any other status shows the editable appraisal area.
			if(info.getStatus() == 6){
				mInputFeedbackEt.setCursorVisible(false);// 不显示光标  
				mInputFeedbackEt.setFocusable(false);// 不获取焦点  
				mInputFeedbackEt.setFocusableInTouchMode(false); 
				mRatingBar.setIsIndicator(true);
				mFeedbackBtn.setVisibility(View.GONE);
				feedBackIvpj.setText("评价内容:");
				mRemainNumTv.setVisibility(View.GONE);
				addCommnetLayout.setVisibility(View.VISIBLE);
			}else if(info.getStatus() == 0 || info.getStatus() == 1 || info.getStatus() == 6){

			}else{
				addCommnetLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 发送评论
	 */
	private void commitComment(){
		// Nothing is sent when the text box is empty.
		boolean check = checkInputContent();
		if(check){
			if(!PhoneUtil.isNetworkAvailable(context)){
				Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
			}else{
				showLoadingDialog();
				// The request is built after the network check, so it reads the rating and text at
				// send time.
				ComplaintAppraiseReqJson reqJson = getCommentInfo();//提交的评论信息
				HttpInterface.addComplaintAppraise(reqJson, new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String response,
							CommonRespJson respJson) {
						logger.error(throwable.getMessage());
						dismissLoadingDialog();
						// On failure the user is asked to send again; the input is kept.
						Toast.makeText(MyFeedbackActivity.this.context, "评论发送失败,重新发送", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response, CommonRespJson respJson) {
						logger.debug(response);
						// On success only the screen is updated: the sent text moves to the
						// comment block, the input area is hidden and the state reads "已评论"; info
						// is not reloaded, so its status and the back behaviour stay as before.
						if(respJson.isSuccess()){
							mCommnetLayout.setVisibility(View.VISIBLE);
							mCommnetTv.setText(mInputFeedbackEt.getText().toString());
							addCommnetLayout.setVisibility(View.GONE);
							mStateTv.setText("已评论");
						}
						dismissLoadingDialog();
					}
				});
			}
		}
	}
	
	/**
	 * 获取评论信息
	 * @return
	 */
	private ComplaintAppraiseReqJson getCommentInfo(){
		ComplaintAppraiseReqJson reqJson = new ComplaintAppraiseReqJson();
		reqJson.setAppraise(mInputFeedbackEt.getText().toString());
		// The float rating is truncated, so 3.5 stars is sent as 3.
		reqJson.setAppraiseStar((int)mRatingBar.getRating());
		reqJson.setComplaintId(complaintId);
		// The user id comes from the application singleton, not from the complaint.
		String userId = YMCityApplication.getInstance().getUseId();
		reqJson.setUserId(userId);
		return reqJson;
	}
	
	/**
	 * check comment input info
	 * @return
	 */
	private boolean checkInputContent(){
		boolean flag = false;
		// Only emptiness is checked, so text made only of spaces passes.
		if(TextUtils.isEmpty(mInputFeedbackEt.getText())){
			Toast.makeText(context, "请输入评价内容", Toast.LENGTH_SHORT).show();
		}else{
			flag = true;
		}
		return flag;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_btn:
			commitComment();//发送评论
			break;
		case R.id.back_btn:
			// With status 2 the complaint list is opened, carrying this class's simple name in the
			// "activity" extra, and this screen is not finished; otherwise, or with no info
			// loaded, it just finishes.
			if(info != null){
				if(info.getStatus() == 2){
					Intent intent = new Intent(context, FeedbackListActivity.class);
					intent.putExtra("activity", MyFeedbackActivity.class.getSimpleName());
					startActivity(intent);
				}else{
					finish();
				}
			}else{
				finish();
			}
			
			break;
		}
	}

	@Override
	public void onEvent(int eventType, EventManager.EventTypeData eventTypeData) {
		switch (eventType) {
		case 10:
			// Other event data types arriving as type 10 are ignored.
			if (eventTypeData instanceof EventManager.EventEditTextChange) {
				int num = ((EventManager.EventEditTextChange) eventTypeData).num;
				mRemainNumTv.setText("还剩余"+num+"字");
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Repeats the back-button logic, and super is not called, so for status 2 this screen
		// stays on the back stack; the two paths must be changed together.
		if(info != null){
			if(info.getStatus() == 2){
				Intent intent = new Intent(context, FeedbackListActivity.class);
				intent.putExtra("activity", MyFeedbackActivity.class.getSimpleName());
				startActivity(intent);
			}else{
				finish();
			}
		}else{
			finish();
		}
	}
	
}
