/*
 * Dialog for editing a nickname. It starts with the name given to the constructor, and its confirm
 * button passes the trimmed text to the caller's listener. Both buttons close the dialog.
 */
package com.dravador.ymcity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;

public class NickNameDialog extends Dialog implements android.view.View.OnClickListener
{

    private EditText mNickNameEt;
    private Button mCancelBtn;
    private Button mSureBtn;
    private OnCustomDialogListener customDialogListener;
    private String name;

    public NickNameDialog(Context context, String name, OnCustomDialogListener customDialogListener)
    {
        super(context);
        this.customDialogListener = customDialogListener;
        this.name = name;
    }

    /**
     * Leaves name null, which setText treats as empty text, so the field starts out blank.
     */
    public NickNameDialog(Context context, OnCustomDialogListener customDialogListener)
    {
        super(context);
        this.customDialogListener = customDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android does not allow window features to be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_nick_name);
        initViews();
    }

    private void initViews()
    {
        mNickNameEt = (EditText)findViewById(R.id.dialog_nick_name);
        mCancelBtn = (Button)findViewById(R.id.dialog_btn_cancel);
        mSureBtn = (Button)findViewById(R.id.dialog_btn_sure);
        mCancelBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        mNickNameEt.setText(name);
    }

    public interface OnCustomDialogListener
    {
        public void back(String nickName);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_btn_cancel:
                dismiss();
                break;
            case R.id.dialog_btn_sure:
                // Leading and trailing spaces are cut, so an entry of only spaces counts as empty.
                String nickName = String.valueOf(mNickNameEt.getText().toString().trim());
                if (!TextUtils.isEmpty(nickName))
                {
                    // Precondition: the listener passed to either constructor is non-null, since
                    // it is called here directly.
                    customDialogListener.back(nickName);
                }
                else
                    Toast.makeText(YMCityApplication.getInstance(), "呢称不可为空", Toast.LENGTH_SHORT).show();
                // Runs in both branches, so an empty name shows the toast and still closes the
                // dialog without calling the listener.
                dismiss();
                break;
        }

    }

}
