/*
 * Previews a picture in a dialog and lets the user flip its checked mark. The initial mark comes
 * from the Picture's isCheck(). A tap on the select area toggles the mark, closes the dialog and
 * reports the new state to the listener, and the Picture object itself is not changed here.
 */
package com.dravador.ymcity.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.Picture;
import com.dravador.ymcity.util.FileUtils;

public class PictureDialog extends Dialog implements android.view.View.OnClickListener
{

    private OnImgCheckListener listener;
    private ImageView dialogImg;
    private Picture picture;
    private boolean isChecked;
    private LinearLayout selectLayout;
    private ImageView checkView;
    private Context mContext;
    /**
     * Passed unchanged to FileUtils.getBitmap as its third argument when the image is loaded.
     */
    private static final int DEFAULT_DISPLAYPIXS = 274950;

    /**
     * Sets no picture or listener, so loadDialogImg finds picture null and dismisses the dialog as
     * soon as it is created.
     */
    public PictureDialog(Context context)
    {
        super(context);
        mContext = context;
    }

    public PictureDialog(Context context, OnImgCheckListener listener, Picture picture)
    {
        super(context, R.style.Dialog);
        mContext = context;
        this.listener = listener;
        this.picture = picture;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_dialog_layout);
        dialogImg = (ImageView)findViewById(R.id.dialog_img);
        selectLayout = (LinearLayout)findViewById(R.id.select_layout);
        checkView = (ImageView)findViewById(R.id.pic_checkbox_view);
        selectLayout.setOnClickListener(this);
        // A null picture reads as unchecked, and the short-circuit keeps isCheck() from being
        // called on it.
        isChecked = picture != null && picture.isCheck();
        if (isChecked)
        {
            checkView.setImageResource(R.drawable.selected);
        }
        else
        {
            checkView.setImageDrawable(null);
        }
        loadDialogImg();
    }

    private void loadDialogImg()
    {
        if (picture == null)
        {
            dismiss();
            return;
        }
        String uri = picture.getUri();
        Bitmap bitmap = FileUtils.getBitmap(uri, mContext, DEFAULT_DISPLAYPIXS);
        // If the bitmap cannot be loaded, the ImageView keeps whatever the layout gives it and the
        // dialog stays open.
        if (bitmap != null)
        {
            dialogImg.setImageBitmap(bitmap);
        }

    }

    public interface OnImgCheckListener
    {
        public void onCheck(boolean isCheck);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.select_layout:
                if (isChecked)
                {
                    isChecked = false;
                    checkView.setImageDrawable(null);
                }
                else
                {
                    isChecked = true;
                    checkView.setImageResource(R.drawable.selected);
                }
                // The listener hears the toggled value; for example, a picture shown as checked
                // reports false.
                dismiss();
                if (listener != null)
                {
                    listener.onCheck(isChecked);
                }
                break;
        }
    }

}
