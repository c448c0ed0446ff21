/*
 * Lets the user pick pictures from a pull-to-refresh grid driven by PictureSelectAdapter and hands
 * them back to the calling activity as a parcelable list under the "picture" extra. The "piccount"
 * extra from the caller is given to the adapter before its first query. Completing with at least
 * one selection returns SUCCESS_CODE with the list. An empty selection, the back button or the
 * system back key returns FAIL_CODE. A request-code-2 result returns instead the single file at
 * PictureSelectAdapter.FILE_PATH as a one-item list.
 */
package com.dravador.ymcity.view.property;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.PictureSelectAdapter;
import com.dravador.ymcity.dao.Picture;
import com.dravador.ymcity.pulltorefresh.PullToRefreshGridView;
import com.dravador.ymcity.view.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class PictureSelectActivity extends BaseActivity implements
		View.OnClickListener {
	private static Logger logger = Logger
			.getLogger(PictureSelectActivity.class);
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	@InjectView(R.id.complete_btn)
	private Button completeBtn;
	@InjectView(R.id.pic_gridview)
	private PullToRefreshGridView picGridview;
	@InjectView(R.id.comment_head_layout)
	private FrameLayout mCommoneHeadLayout;
	PictureSelectAdapter mAdapter;
	@InjectView(R.id.head_title)
	private TextView title;
	private int count = 0;
	/**
	 * Result codes sent back to the caller, so callers must compare against these rather than the
	 * framework's RESULT_* values. SUCCESS_CODE is RESULT_OK, so the platform's RESULT_CANCELED (0),
	 * given when the picker ends without a result, never reads as success.
	 */
	public static final int SUCCESS_CODE = RESULT_OK;
	/**
	 * Equals the platform's RESULT_FIRST_USER, so a caller can get either this value or
	 * RESULT_CANCELED (0) when nothing was picked, and should treat both as failure.
	 */
	public static final int FAIL_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_select);
		logger.debug("onCreate");
		initViews();
		getSupportLoaderManager();
	}

	private void initViews() {
		logger.debug("initViews");
		// Defaults to 0 when the caller sends no "piccount" extra; the value only reaches the
		// adapter through setCount below.
		count = getIntent().getIntExtra("piccount", 0);
		mCommoneHeadLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		backBtn.setOnClickListener(this);
		completeBtn.setOnClickListener(this);
		completeBtn.setVisibility(View.VISIBLE);
		completeBtn.setBackgroundColor(Color.rgb(0, 180, 255));
		title.setText("选择照片");
		mAdapter = new PictureSelectAdapter(context, picGridview,
				getSupportLoaderManager());
		picGridview.setAdapter(mAdapter);
		// The count is set after setAdapter and before queryData so the first query already sees
		// it.
		mAdapter.setCount(count);
		mAdapter.queryData(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			doBack();
			break;
		case R.id.complete_btn:
			doComplete();
			break;

		default:
			break;
		}

	}

	private void doComplete() {
		ArrayList<Picture> data = mAdapter.getSelectPicture();
		// A null or empty selection both fall through to FAIL_CODE with no intent, so the caller
		// never receives an empty "picture" list.
		if (data != null && data.size() > 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("picture", data);
			intent.putExtras(bundle);
			setResult(SUCCESS_CODE, intent);
			finish();
		} else {
			setResult(FAIL_CODE);
			finish();
		}

	}

	private void doBack() {
		setResult(FAIL_CODE);
		finish();
	}

	@Override
	public void onBackPressed() {
		doBack();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2
				&& resultCode == RESULT_OK) {
			File file = new File(PictureSelectAdapter.FILE_PATH);
			Uri uri = Uri.fromFile(file);
			ArrayList<Picture> pics = new ArrayList<Picture>();
			Picture picture = new Picture();
			picture.setUri(uri.toString());
			pics.add(picture);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("picture", pics);
			intent.putExtras(bundle);
			setResult(SUCCESS_CODE, intent);
			finish();
			Toast.makeText(context, uri.toString(), Toast.LENGTH_SHORT).show();

		}
	}
}
