/*
 * TextView that draws its text rotated 45 degrees counter-clockwise about a point inside its
 * bounds.
 */
package com.dravador.ymcity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class PosterTextView extends TextView
{

    public PosterTextView(Context context)
    {
        super(context);
    }

    public PosterTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Width is divided as an int and height as a double, so a 200 by 300 view pivots at (50.0,
        // 200.0).
        canvas.rotate(-45, parseFloat(getMeasuredWidth() / 4), parseFloat(getMeasuredHeight() / 1.5));
        super.onDraw(canvas);
    }

    private float parseFloat(double value)
    {
        return Float.parseFloat(String.valueOf(value));
    }

}
