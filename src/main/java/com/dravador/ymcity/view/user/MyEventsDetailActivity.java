/*
 * Shows one event's details with a comment list and an add-comment form. One commit button serves
 * two roles, chosen by whether the form is visible. In list mode it opens the booking page, and in
 * form mode it submits the comment, then returns to list mode and reloads the comments. A
 * five-entry star array with a lit-star counter tracks a manual rating, while the RatingBar value
 * is kept separately in mBarNum. Activity results are passed to AppShareManager.
 */
package com.dravador.ymcity.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.CommunityCommentAdapter;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.CustomPullToRefreshListView;
import com.dravador.ymcity.view.PosterTextView;
import com.dravador.ymcity.view.community.CommunityBookActivity;
import com.dravador.ymcity.wxapi.AppShareManager;

import roboguice.inject.InjectView;

public class MyEventsDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * STAR_LIGHT equals 1, so performStart also uses it as the index step to a star's neighbour.
	 */
	private static  final int STAR_DARK = 0;
	private static final int STAR_LIGHT = 1;
	/**
	 * Counts the STAR_LIGHT entries in starState; reSetStart clears both together.
	 */
	private int lightStarCount = 0;
	private int[] starState = new int[5] ;
	private float mBarNum;
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;
	@InjectView(R.id.head_title)
	private TextView headTitle;
	@InjectView(R.id.head_message)
	private ImageView headShareView;
	@InjectView(R.id.content_big_img)
	private ImageView contentBigimg;
	@InjectView(R.id.info_place)
	private TextView infoPlace;
	@InjectView(R.id.info_phone)
	private TextView infoPhone;
	@InjectView(R.id.info_peoplenum)
	private TextView infoPeoplenum;
	@InjectView(R.id.info_used_num)
	private TextView infoUsednum;
	@InjectView(R.id.info_time)
	private TextView infoTime;
	@InjectView(R.id.info_endTime)
	private TextView infoEndTime;
	@InjectView(R.id.info_money)
	private TextView infoMoney;
	@InjectView(R.id.activity_statetitle)
	private PosterTextView stateTitle;
	@InjectView(R.id.content_title)
	private TextView contentTitle;
	@InjectView(R.id.community_comment_layout)
	private LinearLayout commentLayout;
	@InjectView(R.id.comment_listview)
	private CustomPullToRefreshListView commentListView;
	@InjectView(R.id.add_comment_layout)
	private RelativeLayout addCommentLayout;
	@InjectView(R.id.comment_add_btn)
	private ImageView commentAddbtn;
	@InjectView(R.id.start_comment_ratingbar)
	private RatingBar mRatingBar;
	@InjectView(R.id.comment_content_edittext)
	private EditText commentEditText;
	@InjectView(R.id.activity_commit_btn)
	private Button activityAddBtn;
	@InjectView(R.id.conthet_text_view)
	private TextView contentTextView;
	private CommunityCommentAdapter madapter;
	private AppShareManager shareManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_events_detail);
		initViews();
	}
	private void initViews() {
		headLaout.setBackgroundResource(R.color.community_head_bg);
		headTitle.setText("活动详情");
		backBtn.setOnClickListener(this);
		headShareView.setVisibility(View.VISIBLE);
		headShareView.setOnClickListener(this);
		
		reSetStart();
		commentAddbtn.setOnClickListener(this);
		activityAddBtn.setOnClickListener(this);
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Keeps the latest bar value and writes it back to the bar.
				mBarNum = rating;
				mRatingBar.setRating(mBarNum);
			}
		});
		madapter = new CommunityCommentAdapter(context,null,commentListView,1L);
		commentListView.setAdapter(madapter);
		madapter.queryData();

		// Created in initViews during onCreate, before onActivityResult can use it.
		shareManager = new AppShareManager(context);
		shareManager.initAll();
	}
	
	/**
	 * A fresh int array is all zeros, so all five stars start as STAR_DARK.
	 */
	private void reSetStart() {
		lightStarCount = 0;
		starState = new int[5] ;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_commit_btn:
			doCommitBtn();
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.head_message:
			doShare();
			break;
		case R.id.comment_add_btn:
			performAddCommentLayout();
			break;
}
	}
	private void doShare() {
	}
	/**
	 * Keeps lit stars contiguous from the left, so only the last lit star can be dimmed and only
	 * the first dark star can be lit. Example: with state [1,1,0,0,0], position 1 has a dark right
	 * neighbour and a lit left one, so it dims and the count goes from 2 to 1. Position 3 has a
	 * dark left neighbour and is ignored.
	 */
	private void performStart(ImageView starView, int position) {
		
		if(position == 0 && starState[STAR_LIGHT] == STAR_LIGHT){
			//第一个不能点亮，如果第二个点亮了
			return;
		}
		// A middle star changes only when its right neighbour is dark and its left neighbour is
		// lit.
		if(position > 0 && position < 4 
				&&(starState[position +STAR_LIGHT] == STAR_LIGHT || starState[position -STAR_LIGHT] == STAR_DARK) ){
			return;
		}
		
		if(position == 4 && starState[position -STAR_LIGHT] == STAR_DARK){
			return;
		}
		
		// Toggles the image, the stored state and the counter together, so lightStarCount stays
		// equal to the number of lit entries.
		if(starState[position] == STAR_DARK){
			starView.setImageResource(R.drawable.comment_start_light);
			starState[position] = STAR_LIGHT;
			lightStarCount++;
		}else{
			starView.setImageResource(R.drawable.gray_star);
			starState[position] = STAR_DARK;
			lightStarCount--;
		}
	}
	private void doCommitBtn() {
		// Form visibility is the mode flag; performAddCommentLayout and doCommentCommitBtn switch
		// it along with the button text.
		if(addCommentLayout.getVisibility() == View.VISIBLE){
			doCommentCommitBtn();
		}else{
			doActivityAddBtn();
		}
	}
	private void doActivityAddBtn() {
		Intent intent = new Intent();	
		intent.putExtra("id", 1);
		intent.setClass(context, CommunityBookActivity.class);
		startActivity(intent);
	}
	private void doCommentCommitBtn() {
		String content = commentEditText.getText().toString();
		// The text is not trimmed, so spaces alone count as content.
		if(content==null||"".equals(content)){
			Toast.makeText(context, "请输入评价内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// The comment appears only in this toast, with the star count; the form then closes and
		// the list reloads.
		Toast.makeText(context, "count is "+lightStarCount + " \ncontnet is " + content, Toast.LENGTH_SHORT).show();
		// Restores list mode: the button label returns to sign-up and the comment list replaces
		// the form.
		activityAddBtn.setText("我要报名");
		commentLayout.setVisibility(View.VISIBLE);
		addCommentLayout.setVisibility(View.GONE);
		madapter.queryData();
	}
	private void performAddCommentLayout() {
		// Enters form mode and clears the stars so each new comment starts unrated. The relabelled
		// button now routes the next press to doCommentCommitBtn.
		commentLayout.setVisibility(View.GONE);
		addCommentLayout.setVisibility(View.VISIBLE);
		reSetStart();
		activityAddBtn.setText( "提交评论");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to the share manager so it can finish share flows it started.
		shareManager.callBack(requestCode, resultCode, data);
	}

}
