/*
 * ScrollView that takes over a touch gesture only when its own logic would and the movement is
 * mostly vertical.
 */
package com.dravador.ymcity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView
{
    private GestureDetector gestureDetector;

    public VerticalScrollView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent)
    {
        // && short-circuits, so the detector sees an event only after super has agreed to
        // intercept it.
        return super.onInterceptTouchEvent(motionEvent) && gestureDetector.onTouchEvent(motionEvent);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onScroll(MotionEvent motionEventStart, MotionEvent motionEventEnd, float distanceX,
            float distanceY)
        {
            // For example, distanceX 3 and distanceY 10 give true, while equal distances give
            // false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
    
    
}
