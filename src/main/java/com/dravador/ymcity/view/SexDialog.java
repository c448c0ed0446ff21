/*
 * Dialog for choosing male or female with radio buttons. The confirm button sends the chosen label
 * text to the caller's listener, and cancel closes without calling it. The sex field carries the
 * value given to the constructor and is replaced by the label of whichever button the user checks.
 */
package com.dravador.ymcity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravador.ymcity.R;

public class SexDialog extends Dialog implements android.view.View.OnClickListener
{

    private RadioGroup mSexGroup;
    private RadioButton mMaleRb;
    private RadioButton mFemaleRb;
    private Button mCancelBtn;
    private Button mSureBtn;
    private OnCustomDialogListener customDialogListener;
    private String sex;

    public SexDialog(Context context, String sex, OnCustomDialogListener customDialogListener)
    {
        super(context);
        this.customDialogListener = customDialogListener;
        this.sex = sex;
    }

    /**
     * Leaves sex null, so no button starts checked and confirm sends nothing until one is chosen.
     */
    public SexDialog(Context context, OnCustomDialogListener customDialogListener)
    {
        super(context);
        this.customDialogListener = customDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sex);
        initViews();
    }

    private void initViews()
    {
        mSexGroup = (RadioGroup)findViewById(R.id.sex_group);
        mMaleRb = (RadioButton)findViewById(R.id.male_check_rb);
        mFemaleRb = (RadioButton)findViewById(R.id.female_check_rb);
        mCancelBtn = (Button)findViewById(R.id.sex_btn_cancel);
        mSureBtn = (Button)findViewById(R.id.sex_btn_sure);
        mCancelBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        // Only the exact strings 男 and 女 preselect a button; any other non-null value checks none,
        // but it is still sent on confirm if the user picks nothing.
        if (sex != null)
        {
            if (sex.equals("男"))
            {
                mMaleRb.setChecked(true);
            }
            else if (sex.equals("女"))
            {
                mFemaleRb.setChecked(true);
            }
        }
        // Registered after the preselection, so setChecked above does not pass through it, and sex
        // keeps the constructor's value until the user picks.
        mSexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton)findViewById(radioButtonId);
                // Stores the label shown in the layout, not a fixed code, so the listener receives
                // whatever text the checked button displays.
                sex = rb.getText().toString();
            }
        });
    }

    public interface OnCustomDialogListener
    {
        public void back(String sex);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.sex_btn_cancel:
                dismiss();
                break;
            case R.id.sex_btn_sure:
                // With no initial value and no selection there is nothing to send; the dialog
                // just closes.
                if (sex != null)
                {
                    // Precondition: the listener given to the constructor is non-null, since it is
                    // called here directly.
                    customDialogListener.back(sex);
                }
                dismiss();
                break;
        }
    }

}
