/*
 * Shows one community activity fetched by the id passed in the launching intent: its title, HTML
 * description, first image, a join button, and a comment list with a form to add a rated comment.
 * The server reply fills the shared field info and sets isJoin and maxNum, which later drive the
 * bottom button. After the reply, a short post measures the description, and long text is folded
 * by clicking the fold button in code. A single bottom button either signs the user up or submits
 * a comment, depending on whether the comment form is showing. When launched from
 * "MyEventsActivity", the join button, fold controls and all comment UI are hidden and no comment
 * adapter is created.
 */
package com.dravador.ymcity.view.community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.adapter.CommunityCommentAdapter;
import com.dravador.ymcity.dao.CommunityActivityInfo;
import com.dravador.ymcity.event.EventManager;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommentInfoReqJson;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.CommunityActivityDetailRespJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.ImageLoaderFactory;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.CustomPullToRefreshListView;
import com.dravador.ymcity.view.user.LoginActivity;
import com.dravador.ymcity.wxapi.AppShareManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

import roboguice.inject.InjectView;

/**
 * 詳情界面
 */
public class CommunityDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener,
		CommunityCommentAdapter.OnItemCountChangeListener {

	/**
	 * While false, the ScrollView's touch listener returns true and so consumes touches, which
	 * stops the page from scrolling.
	 */
	private boolean isCanSroll = true;
	@InjectView(R.id.head_message)
	private ImageView headShareView;
	@InjectView(R.id.content_big_img)
	private ImageView mPic;// 活动图片
	@InjectView(R.id.text_size)
	private TextView mTextSize;// 评价内容提醒
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	@InjectView(R.id.comment_add_btn)
	private ImageView commentAddbtn;
	@InjectView(R.id.head_title)
	private TextView headTitle;
	@InjectView(R.id.comment_num_view)
	private TextView mCommentNum;
	@InjectView(R.id.community_comment_layout)
	private LinearLayout commentLayout;
	@InjectView(R.id.comment_listview)
	private CustomPullToRefreshListView commentListView;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;
	/**
	 * Stays -1 when the intent carries no "activityId" extra, and that value is then sent in the
	 * detail request and to the comment adapter.
	 */
	private long mActivityId = -1;
	// 统计初始详情高度
	private int mContentHeight;
	// 简要介绍TextView
	@InjectView(R.id.activity_contentdetail)
	private TextView mContentDetail;
	// 详情标题
	@InjectView(R.id.activity_titledetail)
	private TextView mContentTitle;
	@InjectView(R.id.activity_downbtn)
	private Button mDownBtn;// 向下点击按钮
	@InjectView(R.id.activity_downbtn_anim)
	private ImageView mDownAnim;// 向下动画
	private CommunityCommentAdapter madapter;
	@InjectView(R.id.activity_commit_btn)
	private Button activityAddBtn;// 报名/提交评论按钮
	@InjectView(R.id.start_comment_ratingbar)
	private RatingBar mRatingBar;
	@InjectView(R.id.comment_content_edittext)
	private EditText commentEditText;// 评价的输入
	@InjectView(R.id.scroll)
	private ScrollView scroll;
	@InjectView(R.id.add_comment_layout)
	private RelativeLayout addCommentLayout;
	@InjectView(R.id.community_comment_framelayout)
	private FrameLayout mCommentLayout;// 评论列表布局
	private AppShareManager shareManager;
	private ImageLoader mImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The injected view fields are only usable once the layout has been set, so this must come
		// before initViews.
		setContentView(R.layout.activity_community_detail);
		initViews();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		// Read first because the detail request and the comment adapter both need the id.
		mActivityId = getIntent().getLongExtra("activityId", -1);
		initHeadLine();
		initListener();//初始化点击事件
		//请求当前Activity详情
		getActivityDetail();
		initComment();//初始化评论列表
		shareManager = new AppShareManager(context);
		shareManager.initAll();
	}

	private void initComment() {
		String fromAct = getIntent().getStringExtra("activity");
		if(fromAct!=null && fromAct.equals("MyEventsActivity")){
			activityAddBtn.setVisibility(View.GONE);
			mDownBtn.setVisibility(View.GONE);
			mDownAnim.setVisibility(View.GONE);
			commentLayout.setVisibility(View.GONE);
			addCommentLayout.setVisibility(View.GONE);
			mCommentLayout.setVisibility(View.GONE);
		}else{
			// The adapter reports its item count back through reFreshItemCount on this activity.
			madapter = new CommunityCommentAdapter(context, this,
					commentListView, mActivityId);
			commentListView.setAdapter(madapter);
			madapter.queryData();
		}
	}

	/**
	 * 动态计算最大可显示的高度
	 * */
	private int caculateShowHeight() {

		// Returns the full measured height of the description view, so it is only meaningful after
		// layout has run, which is why it is called from a posted Runnable.
		int showhight = mContentDetail.getHeight();

		return showhight;
	}

	/**
	 * 动态计算最小可显示的高度
	 * */
	private int hideHeight;

	private int caculateHideHeight() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int ScreenHight = dm.heightPixels;

		// Screen height minus 868 pixels, floored at 200; for example, 1920 gives 1052, while 1000
		// gives 132, which is raised to 200.
		int hidHeight = ScreenHight - 268 - 300 - 300;
		if(hidHeight<200){
			hidHeight = 200;
		}
		return hidHeight;
	}

	private void initListener() {
		backBtn.setOnClickListener(this);
		headShareView.setOnClickListener(this);
		mDownBtn.setOnClickListener(this);
		commentAddbtn.setOnClickListener(this);
		activityAddBtn.setOnClickListener(this);
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The new rating is written back to the same bar; the value is read later when a
				// comment is posted.
				mRatingBar.setRating(rating);
			}
		});

		// 设置滚动不可用
		scroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return !isCanSroll;
			}
		});

		// 剩余字数提示
		commentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int lenth = s.toString().length();
				// Shows how many of 200 characters remain; 35 typed characters gives "还剩165字", and
				// input longer than 200 gives a negative count.
				mTextSize.setText("还剩" + (200 - lenth) + "字");
			}
		});

		// 焦点
		commentListView.setFocusable(true);
		commentListView.setFocusableInTouchMode(true);
		commentListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

		commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		// Event code 16 is also removed in onDestroy with the same listener instance, so the two
		// calls must stay paired.
		EventManager.addListener(16, mEventListener);

	}


	/**
	 * On event 16, marks the user as signed up and refreshes the bottom bar, which hides the join
	 * button.
	 */
	private EventManager.EventListener mEventListener = new EventManager.EventListener() {
		@Override
		public void onEvent(int eventCode,
				EventManager.EventTypeData eventTypeData) {
			// 更新活动报名状态
			isJoin = true;
			showJoinActivityBtn();
		}
	};

	/**
	 * 初始化头部自定义actionBar的数据
	 */
	private void initHeadLine() {
		headLaout.setBackgroundResource(R.color.community_head_bg);
		headTitle.setText("活动详情");
		headShareView.setImageBitmap(MobileResource.readBitMap(this,
				R.drawable.community_share_menuicon_y));
		// The share icon is loaded but hidden, so doShare is not reachable from the header while
		// this stays GONE.
		headShareView.setVisibility(View.GONE);
	}

	private CommunityActivityInfo info;

	/**
	 * 请求当前活动信息详情
	 */
	private void getActivityDetail() {

		if (YMCityApplication.getInstance().isNetAvailabe(CommunityDetailActivity.this)) {
			String userId = YMCityApplication.getInstance().getUseId();
			// Only sent when the network is available; a failed or null reply leaves info null and
			// the page unfilled.
			HttpInterface.getCommucityActivityDetail(mActivityId, userId,
					(long) -1,
					new AbsHttpResponse<CommunityActivityDetailRespJson>(
							CommunityActivityDetailRespJson.class) {
						@Override
						public void onSuccess(int responseState, Header[] headers,
								String response,
								CommunityActivityDetailRespJson resultJson) {
							if (null != resultJson) {
								info = resultJson.getData();
								initCommunityActivityInfo(info);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable error, String response,
								CommunityActivityDetailRespJson resultJson) {

						}
					});
		}
	}

	private boolean isJoin;
	private int maxNum;

	private void initCommunityActivityInfo(CommunityActivityInfo info) {
		if(info!=null){
			//设置详情内容
			String content = info.getContent();
			String actTitle = info.getActivityTitle();
			setCommunityContent(content, actTitle);
			
			isJoin = info.isUserSignup();
			// Remaining places, e.g. a maximum of 30 with 28 signed up gives 2; below 1, sign-up
			// is refused in doCommitBtn and doActivityAddBtn.
			maxNum = info.getMaxNum() - info.getSignNum();
			
			if(mImageLoader==null){
				// The loader is built once, with a width of at least 600 pixels, so a
				// 480-pixel-wide screen still uses 600.
				int dmPix = getResources().getDisplayMetrics().widthPixels;
				if(dmPix<600){
					dmPix = 600;
				}
				mImageLoader = ImageLoaderFactory.getImageLoader(this, dmPix, 134);
			}
			
			String[] imgs = info.getActivityImgs();
			if(imgs!=null && imgs.length>0){
				// Only the first image of the list is displayed, with a placeholder drawable for
				// loading.
				String picUrl = imgs[0];
				mImageLoader.displayImage(picUrl, mPic, ImageLoaderFactory.getImageLoaderOption(R.drawable.default_select_pic));
			}
		}
		String fromAct = getIntent().getStringExtra("activity");
		// Same launch check as initComment: the join bar and folding are only set up when the
		// comment UI is not hidden.
		if(fromAct==null || !fromAct.equals("MyEventsActivity")){
			showJoinActivityBtn();//设置是否显示评论布局
			//post修改显示详情内容
			mhHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs after the new text has been laid out, so the measured heights reflect
					// the content.
					scroll.scrollTo(0, 0);
					//计算隐藏高度
					hideHeight =  caculateHideHeight();
					//计算显示高度
					showHeight = caculateShowHeight();
					// Folding is skipped unless the full text is at least 80 pixels taller than
					// the folded height; e.g. 1100 against a fold of 1052 leaves the arrow and
					// button hidden.
					if ((showHeight - hideHeight) < 80) {
						mDownAnim.setVisibility(View.GONE);
						mDownBtn.setVisibility(View.GONE);
					} else {
						mDownAnim.setVisibility(View.VISIBLE);
						// The click goes through onClick to isToshowDetail, and because
						// isToShowDetail starts false, this first call folds the text to
						// hideHeight.
						mDownBtn.performClick();//隐藏超过指定高度的详情内容
					}
				}
			}, 2);
		}
	}


	/**
	 * 设置详情内容
	 * */
	private void setCommunityContent(String content, String actTitle) {
		String tit = actTitle;
		// The whole title is coloured orange by one span from 0 to its length; an empty title
		// leaves the title view unchanged.
		int end = tit.length();
		if (end > 0) {
			SpannableString ss = new SpannableString(tit);
			// 设置TextView标题字体颜色
			ss.setSpan(new ForegroundColorSpan(Color.rgb(245, 130, 32)), 0, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mContentTitle.setText(ss);
		}
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(CommunityDetailActivity.this, "详情内容为空",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				// 过滤用代码
				int index = content.split("</p>")[0].length() + 4;
				content = content.substring(index, content.length());
				mContentDetail.setMovementMethod(ScrollingMovementMethod
						.getInstance());
				mContentDetail.setText(Html.fromHtml(content));

			} catch (Exception e) {
				mContentDetail.setMovementMethod(ScrollingMovementMethod
						.getInstance());
				mContentDetail.setText(Html.fromHtml(content));
			}
		}
	}

	/**
	 * 点击事件监听
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_downbtn:
			isToshowDetail();// 折叠按钮
			break;
		case R.id.activity_commit_btn:
			doCommitBtn();// 活动报名按钮
			break;
		case R.id.back_btn:
			finish();// 返回
			break;
		case R.id.head_message:
			doShare();// 分享按钮
			break;
		case R.id.comment_add_btn:
			performAddCommentLayout();// 评论区
			break;

		default:
			break;
		}
	}

	/**
	 * 是否显示折叠内容
	 * */
	private void isToshowDetail() {
		// Scrolling is blocked only for the duration of the toggle and re-enabled before the
		// method returns.
		isCanSroll = false;
		initCommunityContentHeight();
		// The flag alternates between calls: each fold sets it true and each unfold sets it false,
		// so repeated clicks switch between the two heights.
		if (isToShowDetail) {
			showDetail();
		} else {
			hideDetail();
		}
		isCanSroll = true;
	}

	private boolean isToShowDetail = false;

	/**
	 * 显示详情
	 * */
	private void showDetail() {
		initUpAnim();
		// Restores the full measured height captured after the content loaded, and swaps the arrow
		// to point up.
		mContentDetail.setHeight(showHeight);
		mCommentLayout.setVisibility(View.VISIBLE);
		mDownAnim.setImageBitmap(MobileResource.readBitMap(this,
				R.drawable.array_up));
		isToShowDetail = false;
		scroll.scrollTo(0, 0);
	}

	/**
	 * 隐藏详情
	 * */
	private void hideDetail() {
		initDownAnim();
		// Clamps the description to the folded height and swaps the arrow to point down.
		mContentDetail.setHeight(hideHeight);
		mCommentLayout.setVisibility(View.VISIBLE);
		mDownAnim.setImageBitmap(MobileResource.readBitMap(this,
				R.drawable.array_down));
		isToShowDetail = true;
		scroll.scrollTo(0, 0);
	}

	/**
	 * 计算详情内容高度
	 */
	private void initCommunityContentHeight() {
		// The stored height is only refreshed while it is at most 400, and any refreshed value
		// below 400 is raised to 400.
		if (mContentHeight <= 400) {
			mContentHeight = mContentDetail.getHeight();
			if (mContentHeight < 400) {
				mContentHeight = 400;
			}
		}
	}

	public Handler mhHandler = new Handler();
	private int showHeight;

	/**
	 * 分享活动信息
	 * */
	private void doShare() {
		if (info != null) {
			String content = info.getContent();
			String actTitle = info.getActivityTitle();
			String actUrl = "http://ionicframework.com/docs/components/#forms-stacked-labels";
			shareManager.doShare(actTitle, content, actUrl);
		}
	}

	private void doCommitBtn() {
		// The same button is used for two actions: when the comment form is visible it submits a
		// comment, otherwise it starts sign-up.
		if (addCommentLayout.getVisibility() ==View.VISIBLE ) {
			doCommentCommitBtn();
		} else{
			// 活动者报名
			if (AccountManager.getInstance(this).isLogin()) {
				doActivityAddBtn();
			} else {
				// Users who are not logged in are checked for free places before being sent to
				// login, which receives the place count and activity id.
				if (maxNum < 1 ) {
					Toast.makeText(this, "活动人数已满,目前无法报名!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Intent loginIntent =  new Intent(this, LoginActivity.class);
				loginIntent.putExtra("maxNum",maxNum);
				loginIntent.putExtra("ACTIVITY_ID", mActivityId);
				loginIntent.putExtra("ACTIVITY", "CommunityDetailActivity_ATTENDACTIVYT");
				startActivity(loginIntent);
			}
		}
	}

	/**
	 * 处理活动报名逻辑
	 * */
	private void doActivityAddBtn() {
		// Logged-in users are sent straight to the booking screen with the remaining places and
		// activity id, provided at least one place is left.
		if (maxNum < 1 ) {
			Toast.makeText(this, "活动人数已满,目前无法报名!", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("maxNum", maxNum);
		intent.putExtra("ACTIVITY_ID", mActivityId);
		intent.setClass(context, CommunityBookActivity.class);
		startActivity(intent);
	}

	/**
	 * 处理评论提交按钮
	 * */
	private void doCommentCommitBtn() {
		String content = commentEditText.getText().toString();
		if (content == null || "".equals(content)) {
			Toast.makeText(context, "请输入评价内容", Toast.LENGTH_SHORT).show();
		} else {
			// The form is closed and the comment list restored before the request is sent, not
			// after the server replies.
			showJoinActivityBtn();
			postActivityComment(content);
		}
	}

	/**
	 * 請求服务器提交评价
	 * */
	private void postActivityComment(String content) {
		if (!PhoneUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
		} else {
			String userId = YMCityApplication.getInstance().getUseId();
			showLoadingDialog();
			CommentInfoReqJson commentInfoReqJson = new CommentInfoReqJson(
					mActivityId, userId, content, (int) mRatingBar.getRating());
			HttpInterface.addCommucityActivityComment(commentInfoReqJson,
					new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {
						@Override
						public void onSuccess(int responseState,
								Header[] headers, String response,
								CommonRespJson resultJson) {
							if (null != resultJson) {
								Toast.makeText(CommunityDetailActivity.this, resultJson.getMessage(), Toast.LENGTH_SHORT).show();;
							}
							dismissLoadingDialog();
							// After a successful post, the list is queried again 100 ms later so
							// it shows the new comment.
							mhHandler.postDelayed(new Runnable() {

								@Override
								public void run() {

									madapter.queryData();

								}
							}, 100);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable error, String response,
								CommonRespJson resultJson) {
							if (null != resultJson) {
								Toast.makeText(CommunityDetailActivity.this, resultJson.getMessage(), Toast.LENGTH_SHORT).show();;
							}
							dismissLoadingDialog();
						}
					});
		}
	}

	/**
	 * 处理评论布局显示效果
	 * */
	private void performAddCommentLayout() {
		String userId = YMCityApplication.getInstance().getUseId();
		// An empty user id is taken to mean not logged in, so the form is not opened.
		if (TextUtils.isEmpty(userId)) {
			Toast.makeText(context, "请登录后进行评论", Toast.LENGTH_SHORT).show();
		} else {
			commentEditText.setText("");
			mRatingBar.setRating(0.0f);
			commentEditText.setHint("请输入评价内容");
			mRatingBar.setRating(0.0f);
			// Swaps the comment list for the input form and relabels the shared bottom button,
			// which makes doCommitBtn submit a comment.
			commentLayout.setVisibility(View.GONE);
			addCommentLayout.setVisibility(View.VISIBLE);
			activityAddBtn.setVisibility(View.VISIBLE);
			activityAddBtn.setText("提交评论");
		}
	}

	/**
	 * 处理底部布局显示效果
	 * */
	private void showJoinActivityBtn() {
		// Users who have already signed up see no bottom button; otherwise it becomes the sign-up
		// button again.
		if (isJoin) {
			activityAddBtn.setVisibility(View.GONE);
		} else {
			activityAddBtn.setVisibility(View.VISIBLE);
			activityAddBtn.setText("我要报名");
		}
		// The comment list is always shown and the form hidden, which switches doCommitBtn back to
		// sign-up mode.
		commentLayout.setVisibility(View.VISIBLE);
		addCommentLayout.setVisibility(View.GONE);
	}

	// 分享回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to the share manager so it can finish a share flow started by
		// doShare.
		shareManager.callBack(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventManager.removeListener(16, mEventListener);
	}
	
	@Override
	public void reFreshItemCount(int count) {
		// Shows the adapter's comment count in brackets, e.g. 5 becomes "(5)".
		mCommentNum.setText("(" + count + ")");
	}

	@SuppressLint("NewApi")
	public void slideDown(){
		// Makes the arrow bob endlessly between 5 pixels above and below its current Y position,
		// restarting each 1.5-second cycle.
		mDownAnim.clearAnimation();
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,mDownAnim.getY()-5,mDownAnim.getY()+5);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(1500);
		animation.setRepeatMode(TranslateAnimation.RESTART);
		animation.setRepeatCount(TranslateAnimation.INFINITE);
		mDownAnim.startAnimation(animation);
	}

	/**
	 * 初始化方向朝下的三角形的动画
	 * */
	@SuppressLint("NewApi")
	private void initDownAnim() {
		// Any running arrow animation is cleared first so the new set replaces it instead of
		// stacking.
		mDownAnim.clearAnimation();
		AnimationSet animationSet = new AnimationSet(true);
		// Moves the arrow 10 pixels down while fading it from 0.4 to 0.2 opacity over 2 seconds,
		// repeating indefinitely.
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,
				0.0f, 0.0f, 10.0f);
		translateAnimation.setDuration(2000);
		translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f,0.2f);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setRepeatCount(TranslateAnimation.INFINITE);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(2000);
		animationSet.setRepeatCount(TranslateAnimation.INFINITE);
		mDownAnim.startAnimation(animationSet);
	}

	/**
	 * 初始化方向朝上的三角形的动画
	 * */
	@SuppressLint("NewApi")
	private void initUpAnim() {
		mDownAnim.clearAnimation();
		AnimationSet animationSet = new AnimationSet(true);
		// Mirror of initDownAnim: the arrow moves 10 pixels up instead of down, with the same fade
		// and timing.
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,
				0.0f, 0.0f, -10.0f);
		translateAnimation.setDuration(2000);
		translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f,0.2f);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setRepeatCount(TranslateAnimation.INFINITE);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(2000);
		animationSet.setRepeatCount(TranslateAnimation.INFINITE);
		mDownAnim.startAnimation(animationSet);
	}
}
