/*
 * Builds the discovery tab: it inflates its layout, sets up the shared header, and routes taps on
 * its entry views to their activities through one click handler. The injected views are touched
 * only from onActivityCreated on, after onCreateView has inflated the layout into v. The flag
 * Constants.IS_GONE decides whether two entries and the message icon are shown. The points mall
 * entry first sends a user who is not logged in to the login screen.
 */
package com.dravador.ymcity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.view.MessageActivity;
import com.dravador.ymcity.view.find.CommunityBulletinActivity;
import com.dravador.ymcity.view.find.PointMallActivity;
import com.dravador.ymcity.view.find.RecommendActivity;
import com.dravador.ymcity.view.find.ShakeActivity;
import com.dravador.ymcity.view.find.SweepActivity;
import com.dravador.ymcity.view.user.LoginActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

@SuppressLint("InflateParams")
public class FindFragment extends BaseFragment implements View.OnClickListener {
	private static Logger logger = Logger.getLogger(FindFragment.class);
	@InjectView(R.id.back_btn) private View backBtn; 				// 返回
	@InjectView(R.id.head_title) private TextView headTitle; 		// 标题
	@InjectView(R.id.comment_head_layout) private FrameLayout mCommentHeadLayout;
	@InjectView(R.id.head_message) private View headMessage; 		// 消息
	@InjectView(R.id.shake) private View shake; 					// 摇一摇
	@InjectView(R.id.integral_mall) private View integralMall; 		// 积分商城
	@InjectView(R.id.community_notice) private View communityNotice;// 社区公告
	@InjectView(R.id.recommend) private View recommend;// 推荐
	@InjectView(R.id.sweep) private View sweep;// 实现扫一扫

	/**
	 * Root view inflated in onCreateView and passed to initViews; it stays null until onCreateView
	 * has run.
	 */
	private View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.debug("onCreateView...");
		// The layout is inflated with a null parent, so layout parameters on the root element of
		// the XML are not applied; the class-level lint suppression covers this.
		v = inflater.inflate(R.layout.fragment_find, null);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		logger.debug("onActivityCreated...");
		initViews(v);
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews(View v) {
		logger.debug("initViews...");
		// INVISIBLE rather than GONE, so the back button keeps its place in the header layout.
		backBtn.setVisibility(View.INVISIBLE);
		headTitle.setText("发现");
		mCommentHeadLayout.setBackgroundResource(R.color.community_head_bg);
		shake.setOnClickListener(this);
		integralMall.setOnClickListener(this);
		communityNotice.setOnClickListener(this);
		recommend.setOnClickListener(this);
		sweep.setOnClickListener(this);
		isGone();
	}
	
	 /**
	  * When Constants.IS_GONE is false, the recommend and scan entries are removed from the layout
	  * with GONE, and the message icon is hidden with INVISIBLE so it keeps its space; when the
	  * flag is true, nothing changes.
	  */
	 private boolean isGone() {
	        if (!Constants.IS_GONE) {
	            recommend.setVisibility(View.GONE);
	            sweep.setVisibility(View.GONE);
	            headMessage.setVisibility(View.INVISIBLE);;
	        }
	        return false;
	    }
	
	@Override
	public void onClick(View v) {
		logger.debug("onClick...");
		switch (v.getId()) {
		case R.id.head_message: // 消息
			startActivity(MessageActivity.class);
			break;
		case R.id.shake: // 摇一摇
			startActivity(ShakeActivity.class);
			break;
		case R.id.integral_mall:// 积分商城
				// The points mall needs a logged-in account: without one, the login screen is
				// started and the method returns, so PointMallActivity is not opened on this tap.
				if(!AccountManager.getInstance(context).isLogin()){
    		        context.startActivity(new Intent(context,LoginActivity.class));
    		        return;
    		    }
				startActivity(PointMallActivity.class);
			break;
		case R.id.community_notice:// 社区公告
			startActivity(CommunityBulletinActivity.class);
			break;
		case R.id.recommend:
			startActivity(RecommendActivity.class);
			break;
		case R.id.sweep:
			startActivity(SweepActivity.class);
			break;
		default:
			break;
		}
	}
}
