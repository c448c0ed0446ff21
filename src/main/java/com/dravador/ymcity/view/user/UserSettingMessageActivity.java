/*
 * Keeps two notification checkboxes, ring and vibrate, in sync with the "check" SharedPreferences
 * file under keys cbx1_ischecked and cbx2_ischecked, both defaulting to false. initViews restores
 * the saved states before attaching the listeners, so loading does not write back. Both listeners
 * share one Editor and commit on every change. Unchecking either box also unchecks the other,
 * while checking one leaves the other alone.
 */
package com.dravador.ymcity.view.user;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.view.BaseActivity;

import roboguice.inject.InjectView;

/**
 * 消息提醒类
 *
 */
public class UserSettingMessageActivity extends BaseActivity implements View.OnClickListener {

    
    @InjectView(R.id.head_title)
    private TextView headTitle;
    @InjectView(R.id.comment_head_layout)
    private FrameLayout titleLayout;
    @InjectView(R.id.back_btn)
    private ImageView backBtn;
    @InjectView(R.id.checkbox1)
    private CheckBox mRadioCb;  //响铃提醒
    @InjectView(R.id.checkbox2)
    private CheckBox mShakeCb;  //震动提醒

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting_message);

        initViews();
    }

    private void initViews() {
        headTitle.setText("消息提醒");
        titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));
        backBtn.setOnClickListener(this);
        //==响铃提醒 震动提醒checkBox实现
        SharedPreferences prefs = getSharedPreferences("check", MODE_PRIVATE);
        // States are set before the listeners exist, so restoring them triggers no writes or
        // cross-unchecking.
        mRadioCb.setChecked(prefs.getBoolean("cbx1_ischecked", false));
        mShakeCb.setChecked(prefs.getBoolean("cbx2_ischecked", false));
        SharedPreferences.Editor editor = getSharedPreferences("check", MODE_PRIVATE).edit();
        // Both listeners get the same Editor, so each commit also flushes anything the other has
        // put.
        mRadioCb.setOnCheckedChangeListener(new RadioCbChanged(editor));
        mShakeCb.setOnCheckedChangeListener(new ShakeCbChanged(editor));
        //==end
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        }
    }
    //==start 实现checkbox中的响铃提醒
    private class RadioCbChanged implements CompoundButton.OnCheckedChangeListener{

        private SharedPreferences.Editor editor;
        public RadioCbChanged(SharedPreferences.Editor editor) {
            super();
            this.editor = editor;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking ring calls setChecked(false) on vibrate, which runs ShakeCbChanged and
            // stores cbx2 as false. Ring is already false there, so the chain stops.
            if(isChecked == false)
                mShakeCb.setChecked(false);       //同时震动也更改为非选中状态
            editor.putBoolean("cbx1_ischecked", isChecked);
            // commit writes synchronously before returning, so the new state is saved even if the
            // screen closes right after.
            editor.commit(); //提交记录
        }
        
    }
    
    private class ShakeCbChanged implements CompoundButton.OnCheckedChangeListener{

        private SharedPreferences.Editor editor;
        public ShakeCbChanged(SharedPreferences.Editor editor) {
            super();
            this.editor = editor;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Mirror of the ring rule: unchecking vibrate also unchecks ring, and RadioCbChanged
            // then stores cbx1 as false.
            if(isChecked == false)
                mRadioCb.setChecked(false);        //同时响铃也更改为非选中状态
            editor.putBoolean("cbx2_ischecked", isChecked);
            editor.commit(); //提交记录
        }
    
    }
    //==end
}
