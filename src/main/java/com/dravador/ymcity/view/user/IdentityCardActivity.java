/*
 * Lists the user's identity cards in a pull-to-refresh list filled by IdentityCardAdapter. Both
 * adding and editing go through IdentityConfirmActivity with request code REQUEST_MODIFY_IDCARD.
 * Tapping a row sends that card and its list position, while the add button sends no extras. When
 * the editor returns, onActivityResult uses its "NEW" flag to append the returned card or to
 * replace the card at the returned position.
 */
package com.dravador.ymcity.view.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.IdentityCardAdapter;
import com.dravador.ymcity.dao.IdentityCardInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 
 * 身份证信息
 * 
 */

public class IdentityCardActivity extends BaseActivity implements
		View.OnClickListener {
	private Logger logger = Logger.getLogger(IdentityCardActivity.class);

	// 返回按钮
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;

	// 标题
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;

	// 公共的标题布局
	@InjectView(R.id.comment_head_layout)
	private FrameLayout mCommonHeadLayout;

	// 新增身份证
	@InjectView(R.id.add_new_idcard_btn)
	private Button mNewIdCardBtn;

	// 身份证信息列表
	@InjectView(R.id.identity_card_list_view)
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * Request code for both the add and the edit launch; IdentityConfirmActivity also passes it as
	 * its result code.
	 */
	public static final int REQUEST_MODIFY_IDCARD = 2;

	private IdentityCardAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_card);
		initViews();
	}

	/**
	 * 
	 * 初始化视图
	 * 
	 */
	private void initViews() {
		logger.debug("initViews...");
		mBackIv.setOnClickListener(this);
		mNewIdCardBtn.setOnClickListener(this);
		mHeadTitleTv.setText("身份证信息");
		mCommonHeadLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		mAdapter = new IdentityCardAdapter(context, mPullToRefreshListView);
		mPullToRefreshListView.setAdapter(mAdapter);
		mAdapter.queryData();
		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The card and position sent here come back from IdentityConfirmActivity
						// under the same keys, and the position is then used for
						// updateDataByPosition.
						IdentityCardInfo mIdCard = (IdentityCardInfo) parent
								.getItemAtPosition(position);
						Intent intent = new Intent(IdentityCardActivity.this,
								IdentityConfirmActivity.class);
						intent.putExtra("IDCARDMSG", mIdCard);
						intent.putExtra("POSITION", position);
						startActivityForResult(intent, REQUEST_MODIFY_IDCARD);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. The editor's back button finishes without a result, so data
		// is null and nothing changes.
		switch (requestCode) {
		case REQUEST_MODIFY_IDCARD:
			if (null != data) {
				IdentityCardInfo mIdCard = (IdentityCardInfo) data
						.getSerializableExtra("IDCARDMSG");
				// Defaults to false when the extra is missing, so such an intent is handled as an
				// edit.
				boolean isNew = data.getBooleanExtra("NEW", false);
				if (isNew) {
					mAdapter.addData(mIdCard);
				} else {
					// -1 is the default when no position came back; an edit is applied only with a
					// real position and a non-null card.
					int pos = data.getIntExtra("POSITION", -1);
					if (pos != -1 && null != mIdCard) {
						mAdapter.updateDataByPosition(pos, mIdCard);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_new_idcard_btn:
			// No extras are sent, so the editor starts with a blank card and marks it as new.
			Intent intent = new Intent(this, IdentityConfirmActivity.class);
			startActivityForResult(intent, REQUEST_MODIFY_IDCARD);
			break;

		case R.id.back_btn:
			finish();
			break;
		}
	}

}
