/*
 * Vertical scroll view that ignores its own touch events while the application-wide child-scroll
 * flag is on. CustomPullToRefreshListView sets that flag on every event it dispatches, so a list
 * nested inside this view scrolls instead of it.
 */
package com.dravador.ymcity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dravador.ymcity.YMCityApplication;

/**
 * 自定义的ScrollView
 */
@SuppressLint("ClickableViewAccessibility")
public class ChildVerticalScrollView extends ScrollView {
	public ChildVerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return YMCityApplication.getInstance().isChildScroll() ? false : super.onTouchEvent(ev);
	}
}
