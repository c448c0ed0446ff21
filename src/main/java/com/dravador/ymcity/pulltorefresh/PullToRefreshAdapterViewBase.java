package com.dravador.ymcity.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.dravador.ymcity.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.dravador.ymcity.pulltorefresh.internal.IndicatorLayout;
import com.dravador.ymcity.pulltorefresh.internal.PullToRefreshResource;

/**
 * 列表类下拉刷新控件的公共部分: the refreshable view is an AbsListView (list, grid, expandable
 * list). It tells from the first and last visible rows whether the list is at its start or end,
 * passes adapter, item clicks and scroll listener on to the list, keeps an empty view inside the
 * pullable area, and shows the corner indicators when ptrShowIndicator is set.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> implements
		OnScrollListener {

	private OnScrollListener mOnScrollListener;
	private View mEmptyView;
	private boolean mShowIndicator;
	private IndicatorLayout mIndicatorStart;
	private IndicatorLayout mIndicatorEnd;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		getRefreshableView().setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode) {
		super(context, mode);
		getRefreshableView().setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	/** Sets the list's adapter. */
	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public final void setOnItemClickListener(OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** The list's scroll events go to this listener (the widget watches them too). */
	public final void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/**
	 * Shows emptyView in place of the list while the adapter is empty. The view is moved out of its
	 * parent into this widget, so an empty list can still be pulled to refresh. Setting the same
	 * view again does nothing more; null removes the current one.
	 */
	public final void setEmptyView(View emptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		if (mEmptyView != null && mEmptyView != emptyView && mEmptyView.getParent() == wrapper) {
			wrapper.removeView(mEmptyView);
		}
		if (emptyView != null && emptyView.getParent() != wrapper) {
			ViewGroup.LayoutParams old = emptyView.getLayoutParams();
			ViewParent parent = emptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(emptyView);
			}
			int gravity = Gravity.CENTER;
			if (old instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) old).gravity > 0) {
				gravity = ((LinearLayout.LayoutParams) old).gravity;
			} else if (old instanceof FrameLayout.LayoutParams && ((FrameLayout.LayoutParams) old).gravity > 0) {
				gravity = ((FrameLayout.LayoutParams) old).gravity;
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(old != null ? old.width
					: ViewGroup.LayoutParams.MATCH_PARENT, old != null ? old.height : ViewGroup.LayoutParams.MATCH_PARENT,
					gravity);
			// Below the indicators, which are the wrapper's last children.
			wrapper.addView(emptyView, 1, lp);
		}
		mEmptyView = emptyView;
		T list = getRefreshableView();
		if (list instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) list).setEmptyViewInternal(emptyView);
		} else {
			list.setEmptyView(emptyView);
		}
	}

	@Override
	protected void handleStyledAttributes(TypedArray a) {
		mShowIndicator = a.getBoolean(PullToRefreshResource.styleable.PullToRefresh_ptrShowIndicator, false);
	}

	/** At the start when the list is empty, or its first row is shown whole. */
	@Override
	protected boolean isReadyForPullStart() {
		T list = getRefreshableView();
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (list.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = list.getChildAt(0);
		return first == null || first.getTop() >= list.getPaddingTop();
	}

	/** At the end when the list is empty, or its last row is shown whole. */
	@Override
	protected boolean isReadyForPullEnd() {
		T list = getRefreshableView();
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastVisible = list.getLastVisiblePosition();
		if (lastVisible < list.getCount() - 1) {
			return false;
		}
		View last = list.getChildAt(lastVisible - list.getFirstVisiblePosition());
		return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updateIndicatorVisibility();
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected void updateUIForMode() {
		super.updateUIForMode();
		Mode mode = getMode();
		FrameLayout wrapper = getRefreshableViewWrapper();
		if (mShowIndicator && mode.showHeaderLoadingLayout()) {
			if (mIndicatorStart == null) {
				mIndicatorStart = new IndicatorLayout(getContext(), true);
				wrapper.addView(mIndicatorStart, newIndicatorLayoutParams(Gravity.TOP | Gravity.RIGHT));
			}
		} else if (mIndicatorStart != null) {
			wrapper.removeView(mIndicatorStart);
			mIndicatorStart = null;
		}
		if (mShowIndicator && mode.showFooterLoadingLayout()) {
			if (mIndicatorEnd == null) {
				mIndicatorEnd = new IndicatorLayout(getContext(), false);
				wrapper.addView(mIndicatorEnd, newIndicatorLayoutParams(Gravity.BOTTOM | Gravity.RIGHT));
			}
		} else if (mIndicatorEnd != null) {
			wrapper.removeView(mIndicatorEnd);
			mIndicatorEnd = null;
		}
		updateIndicatorVisibility();
	}

	@Override
	protected void onPullToRefresh() {
		super.onPullToRefresh();
		IndicatorLayout indicator = getCurrentIndicator();
		if (indicator != null) {
			indicator.pullToRefresh();
		}
	}

	@Override
	protected void onReleaseToRefresh() {
		super.onReleaseToRefresh();
		IndicatorLayout indicator = getCurrentIndicator();
		if (indicator != null) {
			indicator.releaseToRefresh();
		}
	}

	@Override
	protected void onRefreshing(boolean doScroll) {
		super.onRefreshing(doScroll);
		updateIndicatorVisibility();
	}

	@Override
	protected void onReset() {
		super.onReset();
		updateIndicatorVisibility();
	}

	private IndicatorLayout getCurrentIndicator() {
		return getCurrentMode() == Mode.PULL_FROM_END ? mIndicatorEnd : mIndicatorStart;
	}

	/** Each indicator shows while its end can be pulled, and none while refreshing. */
	private void updateIndicatorVisibility() {
		if (mIndicatorStart != null) {
			if (!isRefreshing() && isReadyForPullStart()) {
				mIndicatorStart.show();
			} else {
				mIndicatorStart.hide();
			}
		}
		if (mIndicatorEnd != null) {
			if (!isRefreshing() && isReadyForPullEnd()) {
				mIndicatorEnd.show();
			} else {
				mIndicatorEnd.hide();
			}
		}
	}

	private FrameLayout.LayoutParams newIndicatorLayoutParams(int gravity) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
		lp.rightMargin = getResources().getDimensionPixelSize(
				PullToRefreshResource.dimen.pull_to_refresh_indicator_right_padding);
		return lp;
	}

}
