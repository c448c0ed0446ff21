/*
 * Lists health tips of one category with paging: the category code arrives in the "type" intent
 * extra, ticks the matching check box, and the adapter loads the first page. Paging runs as a loop
 * with the adapter through EventManager: event 8 reveals the "get more" footer, a tap on it shows
 * a spinner and asks the adapter for the next page, and event 9 stops the spinner, clears the
 * loading flag and hides the footer again.
 */
package com.dravador.ymcity.view.health;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.HealthTipsAdapter;
import com.dravador.ymcity.event.EventManager;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 健康贴士列表
 */
public class HealthTipListActivity extends BaseActivity implements
		android.view.View.OnClickListener, EventManager.EventListener {

	private static Logger logger = Logger
			.getLogger(HealthTipListActivity.class);

	@InjectView(R.id.back_btn)
	private ImageView backBtn;

	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;

	@InjectView(R.id.head_title)
	private TextView headTitle;

	@InjectView(R.id.type_jiankang)
	private CheckBox ckJiankang;

	@InjectView(R.id.type_jibing)
	private CheckBox ckJibing;

	@InjectView(R.id.type_xinli)
	private CheckBox ckXinli;

	@InjectView(R.id.type_yangsheng)
	private CheckBox ckYangsheng;

	@InjectView(R.id.type_yinshi)
	private CheckBox ckYinshi;

	@InjectView(R.id.search_btn)
	private Button searchButton;

	@InjectView(R.id.search_content_view)
	private EditText searchContentView;

	@InjectView(R.id.tips_listview)
	private PullToRefreshListView listView;

	@InjectView(R.id.get_more_view)
	private TextView getMoreView;

	@InjectView(R.id.load_circle_view)
	private ImageView loadingCicleView;

	@InjectView(R.id.load_text_view)
	private TextView loadingTextView;

	@InjectView(R.id.loading_layout)
	private LinearLayout loadingLayout;

	@InjectView(R.id.get_more_layout)
	private RelativeLayout getMoreLayout;

	private HealthTipsAdapter mAdapter;

	/**
	 * Guards doGetMore so a second tap while a page is loading sends no second request; it is set
	 * in doGetMore and cleared only in stopAnimation.
	 */
	private boolean isLoading = false;

	/**
	 * Category code; this default is kept when the starting intent carries no "type" extra.
	 */
	private int type = Constants.TYPE_YANGSHENG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_tiplist);
		type = getIntent()
				.getIntExtra("type", Constants.TYPE_YANGSHENG);
		initViews();
	}

	private void initViews() {
		logger.debug("initViews");
		headTitle.setText("健康贴士");
		headLaout.setBackgroundResource(R.color.health_head_bg);
		backBtn.setOnClickListener(this);
		getMoreLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		// The footer starts hidden and is shown only on event 8.
		getMoreLayout.setVisibility(View.GONE);
		mAdapter = new HealthTipsAdapter(context, listView);
		listView.setAdapter(mAdapter);
		// Registration comes before queryData, so any event 8 or 9 raised for the first query
		// finds this listener.
		EventManager.addListener(8, this);
		EventManager.addListener(9, this);
		mAdapter.queryData();
		setCheckBox();
	}


	private void setCheckBox() {
		// A code matching none of the five constants leaves every box unchecked.
		switch (type) {
			case Constants.TYPE_JIANKANG:
				ckJiankang.setChecked(true);
				break;
			case Constants.TYPE_JIBING:
				ckJibing.setChecked(true);
				break;
			case Constants.TYPE_XINLI:
				ckXinli.setChecked(true);
				break;
			case Constants.TYPE_YANGSHENG:
				ckYangsheng.setChecked(true);
				break;
			case Constants.TYPE_YINSHI:
				ckYinshi.setChecked(true);
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.search_btn:
				doSearch();
				break;
			case R.id.get_more_layout:
				doGetMore();
				break;
			case R.id.back_btn:
				finish();
				break;
		}
	}

	private void doSearch() {
		// An empty box only shows a toast and starts no query.
		if ("".equals(searchContentView.getText().toString())) {
			Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
		} else {
			mAdapter.queryData();
		}
	}

	/**
	 * 显示加载更多的动作和提示View
	 */
	public void showGetMoreLayout() {
		getMoreLayout.setVisibility(View.VISIBLE);
		getMoreView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 加载更多
	 */
	private void doGetMore() {
		if (!isLoading) {
			// The spinner replaces the prompt text in the same footer; stopAnimation later hides
			// the whole footer.
			loadingLayout.setVisibility(View.VISIBLE);
			getMoreView.setVisibility(View.INVISIBLE);
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.circle_rorate);
			loadingCicleView.startAnimation(animation);
			isLoading = true;
			mAdapter.getNextPageData();
		}
	}

	/**
	 * 停止加载更多时的动画
	 */
	public void stopAnimation() {
		// The spinner animation may already be gone, so it is cancelled only when present; the
		// flag is reset either way so the next tap can load again.
		Animation animtion = loadingCicleView.getAnimation();
		if (animtion != null) {
			animtion.cancel();
		}
		isLoading = false;
		getMoreLayout.setVisibility(View.GONE);
	}

	/**
	 * 事件响应
	 */
	@Override
	public void onEvent(int type, EventManager.EventTypeData data) {
		// This type is the event code, which shadows the category field of the same name.
		switch (type) {
		case 8:
			showGetMoreLayout();
			break;
		case 9:
			stopAnimation();
			break;
		}
	}

}
