/*
 * Edits one identity card, or creates one, and hands it back to IdentityCardActivity as the
 * activity result. initViews reads the "IDCARDMSG" extra: if present, its name, number and default
 * flag fill the form; if absent, a blank card is made and isNew is set. Saving copies the form
 * into that card and returns it with "NEW" and the original "POSITION". The back button finishes
 * without setting a result.
 */
package com.dravador.ymcity.view.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.IdentityCardInfo;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 
 * 身份确认信息
 * 
 */
public class IdentityConfirmActivity extends BaseActivity implements View.OnClickListener {
	
	private Logger logger = Logger.getLogger(IdentityConfirmActivity.class);

	// 返回按钮
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;

	// 标题
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;

	// 公共的标题布局
	@InjectView(R.id.comment_head_layout)
	private FrameLayout mCommonHeadLayout;

	// 身份名称
	@InjectView(R.id.identity_input_name_et)
	private EditText mIdentityInputNameEt;

	// 身份证号码
	@InjectView(R.id.identity_input_num_et)
	private EditText mIdentityInputNumEt;

	// 设为默认
	@InjectView(R.id.identity_confirm_box)
	private CheckBox mIdetityConfirmBox;

	// 保存按钮
	@InjectView(R.id.identity_card_save)
	private Button mIdentityCardSaveBtn;
	
	/**
	 * Card being edited; not null after initViews, since a blank one is created when no extra was
	 * passed.
	 */
	private IdentityCardInfo mIdCard;
	
	/**
	 * True only when no card came in, which tells the caller to append rather than replace.
	 */
	private boolean isNew = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_confirm);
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
		mCommonHeadLayout.setBackgroundColor(Color.rgb(58, 117, 181));
		mIdentityCardSaveBtn.setOnClickListener(this);
		mIdCard = (IdentityCardInfo) getIntent().getSerializableExtra("IDCARDMSG");
		if (null != mIdCard) {
			mHeadTitleTv.setText("身份证信息确认");
			mIdentityInputNameEt.setText(mIdCard.getName());
			mIdentityInputNumEt.setText(mIdCard.getIdentityId());
			mIdetityConfirmBox.setChecked(mIdCard.isDefault());
		} else {
			mIdCard = new IdentityCardInfo();
			isNew = true;
			mHeadTitleTv.setText("新增身份证信息");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.identity_card_save:
			// Fields are copied as typed, without trimming.
			mIdCard.setName(mIdentityInputNameEt.getText().toString());
			mIdCard.setIdentityId(mIdentityInputNumEt.getText().toString());
			mIdCard.setDefault(mIdetityConfirmBox.isChecked());
			Intent data = new Intent();
			data.putExtra("IDCARDMSG", mIdCard);
			data.putExtra("NEW", isNew);
			// Echoes the position the list sent, or -1 for a new card, so the list knows which row
			// to replace.
			data.putExtra("POSITION", getIntent().getIntExtra("POSITION", -1));
			// IdentityCardActivity ignores the result code and reads only this data intent.
			setResult(IdentityCardActivity.REQUEST_MODIFY_IDCARD, data);
			finish();
			break;

		case R.id.back_btn:
			finish();
			break;
		}
	}

}
