/*
 * Lists community bulletins in a pull-to-refresh list whose data loading is done by
 * CommunityBulletinAdapter, with a keyword box for filtering and a tap that opens
 * ConditionDetailsActivity for one bulletin. initViews wires everything once, after the layout is
 * set: it creates the adapter with an empty-view callback, attaches it, and asks it for an
 * unfiltered first load. The keyword reaches the adapter on two paths, through the text watcher on
 * every edit and on focus loss. The search button and clearing the box each trigger a new query.
 */
package com.dravador.ymcity.view.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.CommunityBulletinAdapter;
import com.dravador.ymcity.dao.CommunityConditionInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.BaseActivity;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class CommunityBulletinActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
	
	private Logger logger = Logger.getLogger(CommunityBulletinActivity.class);
	private ArrayList<CommunityConditionInfo> recordList;
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;
	@InjectView(R.id.condition_listView)
	private PullToRefreshListView mPullToRefreshListView;
	
	@InjectView(R.id.input_search_content_et)
	private EditText mInputSearchEt;
	
	@InjectView(R.id.search_btn)
	private Button mSearchBtn;
	
	@InjectView(R.id.empty_view)
	private LinearLayout mEmptyView;
	@InjectView(R.id.empty_view_tv)
	private TextView emptyTv;
	
	private CommunityBulletinAdapter mAdapter;
	
	private int currentPage = 1;
	private int totalPages = 1;
	

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_bulletin);
		initViews();
	}
	
	/**
	 * Must run after setContentView, because the injected views are bound only then. Every
	 * listener registered here calls back into this activity or the same adapter.
	 */
	private void initViews() {
		logger.debug("initViews...");
		mBackIv.setOnClickListener(this);
		mHeadTitleTv.setText("小区公告");
		headLaout.setBackgroundResource(R.color.find_head_bg);
		
		mSearchBtn.setOnClickListener(this);
		mInputSearchEt.setOnFocusChangeListener(this);
		mInputSearchEt.addTextChangedListener(new EditTextListener());
		
		
		
		// Both callbacks point the list at the same empty layout and differ only in its message:
		// showListView sets the load-failure text and showEmptyView the no-data text.
		mAdapter = new CommunityBulletinAdapter(this,mPullToRefreshListView,new CommunityBulletinAdapter.OnEmptyViewListener(){
			@Override
			public void showListView() {
				mPullToRefreshListView.setEmptyView(mEmptyView);
				emptyTv.setText("数据加载失败 !");
			}

			@Override
			public void showEmptyView() {
				mPullToRefreshListView.setEmptyView(mEmptyView);
				emptyTv.setText("暂无数据 !");
			}
			
		});
		mPullToRefreshListView.setAdapter(mAdapter);
		// A null keyword asks the adapter for the unfiltered list on first display.
		mAdapter.queryData(null);
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null item still starts the details screen, which then skips its title, time
				// and detail request.
				CommunityConditionInfo info = (CommunityConditionInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(CommunityBulletinActivity.this,ConditionDetailsActivity.class);
				if(info!=null){
					// The key must match the one ConditionDetailsActivity reads with
					// getSerializableExtra, so the info type has to stay Serializable.
					intent.putExtra("INFO", info);
				}
				startActivity(intent);
			}
			
		});
	
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			//正常搜索
			search(currentPage+1);
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}
	 /**
	 * 按输入的关键字搜索
	 * @param page
	 */
	private void search(final int page){
		// The text is trimmed here, so a box holding only spaces counts as empty and shows the
		// prompt toast instead of querying.
		String title = mInputSearchEt.getText().toString().trim();
		if(TextUtils.isEmpty(title)){
			Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		}else{
			mAdapter.queryData(title);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId()){
			case R.id.input_search_content_et:
				// Only losing focus pushes the keyword, untrimmed, into the adapter; gaining focus
				// changes nothing.
				if(!hasFocus){
					String title = mInputSearchEt.getText().toString();
					mAdapter.setKeyWord(title);
				}
			break;
			default:
			break;
		}
	}
	
	public class EditTextListener implements TextWatcher{

		/**
		 * Runs after every edit, so the adapter keyword always tracks the box untrimmed. Once the
		 * box is emptied, the adapter reloads with the empty keyword without anyone pressing
		 * search.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			String title = mInputSearchEt.getText().toString(); 
			mAdapter.setKeyWord(title);
			if(TextUtils.isEmpty(title)){
				mAdapter.queryData(title);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}

}
