/*
 * Shows one bulletin passed in the launching Intent: the title and time come straight from that
 * object, and the body is fetched from the server by its id. initViews reads the extra and sets up
 * the WebView, then calls getData, which posts the request behind a loading dialog that both
 * callbacks dismiss. The response decides where the body goes: non-empty HTML content is rendered
 * into the TextView, otherwise a non-empty link is loaded into the WebView, which then becomes
 * visible.
 */
package com.dravador.ymcity.view.find;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.CommunityConditionInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommunityBulletinDetailRespJson;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 小区公告详情
 */
public class ConditionDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	private Logger logger = Logger.getLogger(ConditionDetailsActivity.class);
	private CommunityConditionInfo info;
	private ArrayList<CommunityConditionInfo> recordList;
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;
	@InjectView(R.id.condition_details_title_tv)
	private TextView mTitleTv;
	@InjectView(R.id.condition_details_time_tv)
	private TextView mTimeTv;
	@InjectView(R.id.condition_details_content_tv)
	private TextView mContentTv;
	@InjectView(R.id.condition_details_content_webview)
	private WebView mContentWv;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_condition_details);
		initViews();
	}
	
	private void initViews() {
		logger.debug("initViews...");
		mBackIv.setOnClickListener(this);
		mHeadTitleTv.setText("公告详情");
		headLaout.setBackgroundResource(R.color.find_head_bg);
		
		// Reads the object put under INFO by CommunityBulletinActivity. It is null when the extra
		// is missing, and then the title, time and detail request are all skipped.
		info = (CommunityConditionInfo) getIntent().getSerializableExtra("INFO");
		
		if(info!=null){
			mTitleTv.setText(info.getTitle());
			mTimeTv.setText(info.getCreateTime());
		}
		
		
		WebSettings webSettings = mContentWv.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true); //显示放大缩小 controler
		mContentWv.setWebViewClient(new WebViewClient(){ //覆盖shouldOverrideUrlLoading 方法
			// Returning true after loading the URL into this same view keeps followed links inside
			// the WebView instead of handing them to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		getData();
		
	}
	
	 /**
	 * 请求公告详情
	 */
	private void getData(){
		if(info!=null){
			int id = info.getId();
			// Without a network only a toast is shown and the loading dialog is never opened, so
			// nothing is left waiting to be dismissed.
			if(!PhoneUtil.isNetworkAvailable(this)){
				Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
			}else{
				showLoadingDialog();
				HttpInterface.getCommunityBulletinDetail(id,new AbsHttpResponse<CommunityBulletinDetailRespJson>(CommunityBulletinDetailRespJson.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String response, CommunityBulletinDetailRespJson json) {
						logger.debug(response);
						if(json.isSuccess()){
							// This local info shadows the field, so the detail response never
							// replaces the object read from the Intent, and the title and time
							// stay as passed in.
							CommunityConditionInfo info = json.getData();
							if(info!=null){
								String content = info.getContent();
								// Content wins over link: an empty content string falls through to
								// the link, and if both are empty the body area stays blank.
								if(TextUtils.isEmpty(content)){
									String link = info.getLink();
									if(!TextUtils.isEmpty(link)){
										mContentWv.setVisibility(View.VISIBLE);
										mContentWv.loadUrl(link);
									}
								}else{
									mContentTv.setText(Html.fromHtml(content));
								}
							}
						}
						// The dialog is dismissed whether or not the reply reports success, so an
						// unsuccessful reply leaves the screen without a body but not stuck behind
						// the dialog.
						dismissLoadingDialog();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, String response, CommunityBulletinDetailRespJson json) {
						logger.error(throwable.getMessage());
						dismissLoadingDialog();
					}
				});
			}
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

}
