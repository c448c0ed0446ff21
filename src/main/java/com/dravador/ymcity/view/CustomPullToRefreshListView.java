/*
 * Pull-to-refresh list made for nesting inside a vertical scroll view. Every dispatched touch
 * event sets the application's child-scroll flag, which ChildVerticalScrollView reads to stop
 * handling touches itself. A move or up event that is not clearly horizontal asks the parent not
 * to intercept. An IndexOutOfBoundsException raised while dispatching is printed, and the event is
 * then reported as not handled.
 */
package com.dravador.ymcity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

/**
 *	决解嵌套在ScrollView的bug
 */
public class CustomPullToRefreshListView extends PullToRefreshListView {

	private float xDown;
	private float xUp;
	private float yDown;
	private float yUp;
	// 手指滑动距离。toastSlop，意思是认为用户拖动课查看的最小距离。
	private float touchSlop = 5;

	public CustomPullToRefreshListView(Context context) {
		super(context);
	}

	public CustomPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomPullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public CustomPullToRefreshListView(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		try {
			YMCityApplication.getInstance().setChildScroll(true);
			switch (event.getAction()) {
			// The down position is the reference for later moves. An up event is treated as a
			// final move.
			case MotionEvent.ACTION_DOWN:
				xDown = event.getX();
				yDown = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				actionmove(event);
				break;
			case MotionEvent.ACTION_UP:
				actionmove(event);
				break;
			}
			return super.dispatchTouchEvent(event);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void actionmove(MotionEvent event) {
		xUp = event.getX();
		yUp = event.getY();
		// The parent is blocked unless the horizontal distance is at least the vertical distance
		// plus touchSlop. Down at (100,100) and then (130,110) gives 30 < 15, which is false, so
		// the parent may intercept. Moving to (105,140) gives 5 < 45, so it is blocked.
		if (Math.abs(xDown - xUp) < Math.abs(yDown - yUp) + touchSlop)
			getParent().requestDisallowInterceptTouchEvent(true);
	}
}
