/*
 * Shows a community activity passed as the INFO extra and lets the user rate it and post a
 * comment. initCommunityActivityInfo fills the detail views and saves the activity id. The submit
 * button runs promoteEvaluate, which requires non-empty text; postComment then checks the network,
 * shows a loading dialog and posts a CommentInfoReqJson built from the id, star count, user id and
 * text. The class subscribes to EventManager event 10 to show the remaining character count, and
 * unsubscribes in onDestroy.
 */
package com.dravador.ymcity.view.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.CommunityActivityInfo;
import com.dravador.ymcity.event.EventManager;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommentInfoReqJson;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.util.EditTextListener;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class EventsEvaluateActivity extends BaseActivity implements View.OnClickListener, EventManager.EventListener {
	private static Logger logger = Logger.getLogger(EventsEvaluateActivity.class);

	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;

	@InjectView(R.id.back_btn)
	private ImageView mBackIv;

	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;

	@InjectView(R.id.evaluate_rating_bar)
	private RatingBar mRatingBar;

	@InjectView(R.id.evaluate_promote)
	private Button mEvalueatePromoteBtn;
	@InjectView(R.id.input_evaluate_edt)
	private EditText mInputEvaluateTv;

	@InjectView(R.id.event_evaluate_inputalert_tv)
	private TextView mEventInputAlertTv;

	@InjectView(R.id.info_place)
	private TextView infoPlace;
	@InjectView(R.id.info_time)
	private TextView infoTime;
	@InjectView(R.id.info_peoplenum)
	private TextView infoPeoplenum;
	@InjectView(R.id.info_used_num)
	private TextView infoUsednum;
	@InjectView(R.id.info_money)
	private TextView infoMoney;
	@InjectView(R.id.info_phone)
	private TextView infoPhone;
	@InjectView(R.id.info_endTime)
	private TextView infoEndTime;

	@InjectView(R.id.content_big_img)
	private ImageView contentBigimg;
	@InjectView(R.id.conthet_text_view)
	private TextView contentTextView;
	@InjectView(R.id.content_title)
	private TextView contentTitle;

	/**
	 * Stays 0 when no INFO extra was given, and that 0 is then sent with the comment.
	 */
	private long mActivityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events_evaluate);
		initViews();
	}

	private void initViews() {
		logger.debug("initViews...");
		initCommunityActivityInfo();
		mBackIv.setOnClickListener(this);
		mHeadTitleTv.setText("活动评价");
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));

		mEvalueatePromoteBtn.setOnClickListener(this);

		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				mRatingBar.setRating(rating);
			}
		});

		// The field is handed to EditTextListener; the remaining-count label changes only through
		// onEvent for event 10, not here.
		mInputEvaluateTv.addTextChangedListener(new EditTextListener(mInputEvaluateTv));

		// 10: 输入框内容变化事件
		EventManager.addListener(10, this);
	}

	private void initCommunityActivityInfo() {
		CommunityActivityInfo info = (CommunityActivityInfo) getIntent().getSerializableExtra("INFO");
		
		if(info!=null){
			contentTitle.setText(info.getActivityTitle());
			contentTextView.setText(info.getContact());
			// Start and end times are stacked on three lines, with the separator on the middle
			// line.
			infoTime.setText(info.getStartTime()+"\n"+"至"+"\n"+info.getEndTime());
			infoPlace.setText(info.getActivityAddr());
			infoPeoplenum.setText(info.getMaxNum()+"");
			// The sign-up count is wrapped in the label text; for example, a count of 12 shows
			// inside the parentheses.
			infoUsednum.setText("(已有"+info.getSignNum()+"人报名"+")");
			infoMoney.setText(info.getCostDesc());
			infoPhone.setText(info.getPhone());
			infoEndTime.setText(info.getSignupEndTime());
			mActivityId = info.getActivityId();
		}
	}
	
	private void postComment(){
		// While offline, no request is made and no dialog is shown, so the loading dialog opened
		// below is always matched by a dismiss in one of the callbacks.
		if(!PhoneUtil.isNetworkAvailable(context)){
			Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
		}else{
			showLoadingDialog();
			CommentInfoReqJson reqJson = getCommentInfo();
			HttpInterface.addCommucityActivityComment(reqJson, new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {

				@Override
				public void onSuccess(int responseState, Header[] headers, String response, CommonRespJson json) {
					// The server message is shown only when a body was parsed; the dialog is
					// dismissed either way.
					if(json!=null){
						Toast.makeText(EventsEvaluateActivity.this, json.getMessage(), Toast.LENGTH_SHORT).show();
					}
					dismissLoadingDialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response,
						CommonRespJson json) {
					if(json!=null){
						Toast.makeText(EventsEvaluateActivity.this, json.getMessage(), Toast.LENGTH_SHORT).show();
					}
					dismissLoadingDialog();
				}
			});
		}
	}
	
	private CommentInfoReqJson getCommentInfo(){
		CommentInfoReqJson reqJson = new CommentInfoReqJson();
		reqJson.setActivityId(mActivityId);
		// The float rating is cast to int, dropping halves: 3.5 stars is sent as 3.
		reqJson.setStarNum((int)mRatingBar.getRating());
		reqJson.setUserId(YMCityApplication.getInstance().getUseId());
		reqJson.setComment(mInputEvaluateTv.getText().toString());
		return reqJson;
	}
	
	private boolean checkInputContent(){
		boolean isOk = false;
		// TextUtils.isEmpty treats null and zero length as empty; text made only of spaces passes.
		if (TextUtils.isEmpty(mInputEvaluateTv.getText())) {
			Toast.makeText(context, "请输入评价内容", Toast.LENGTH_SHORT).show();
		}else{
			isOk = true;
		}
		return isOk;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluate_promote:
			promoteEvaluate();
			break;

		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	private void promoteEvaluate() {
		if(checkInputContent()){
			postComment();
		}
	}

	@Override
	protected void onDestroy() {
		// Must use the same id 10 and the same instance as addListener in initViews, so that this
		// activity stops getting events once it is destroyed.
		EventManager.removeListener(10, this);
		super.onDestroy();
	}

	@Override
	public void onEvent(int eventType, EventManager.EventTypeData eventTypeData) {
		switch (eventType) {
		case 10:
			// Other payload types for event 10 are ignored; num is shown as the count left, so num
			// 120 puts 120 in the label.
			if (eventTypeData instanceof EventManager.EventEditTextChange) {
				int num = ((EventManager.EventEditTextChange) eventTypeData).num;
				mEventInputAlertTv.setText("还剩余" + num + "字");
			}
			break;

		default:
			break;
		}
	}

}
