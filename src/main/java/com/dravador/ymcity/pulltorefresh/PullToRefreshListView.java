/*
 * Puts a ListView inside the pull-to-refresh base. With ptrListViewExtrasEnabled it also adds two
 * LoadingLayout rows, a header and a footer. handleStyledAttributes creates the rows. onRefreshing
 * shows the row at the pulled end and scrolls the widget back to 0. While a row is visible,
 * getRefreshingScroll reports 0. onReset hides both rows again. addLoadingLayouts puts the rows in
 * the proxy, so label and drawable setters reach them as well as the pulled layouts.
 */
package com.dravador.ymcity.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravador.ymcity.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.dravador.ymcity.pulltorefresh.internal.LoadingLayout;
import com.dravador.ymcity.pulltorefresh.internal.LoadingLayoutProxy;
import com.dravador.ymcity.pulltorefresh.internal.PullToRefreshResource;

/**
 * 下拉刷新列表: a pull-to-refresh widget around a ListView (id android.R.id.list). With
 * ptrListViewExtrasEnabled the refreshing row is shown inside the list, as its first or last row,
 * so it scrolls away with the rows while the refresh goes on.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	/**
	 * Read once in handleStyledAttributes. While it is false the two rows stay null and every
	 * method here skips them.
	 */
	private boolean mListViewExtrasEnabled;
	/** The refreshing rows inside the list; null unless ptrListViewExtrasEnabled. */
	private LoadingLayout mListHeaderLoadingView;
	private LoadingLayout mListFooterLoadingView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new InternalListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void handleStyledAttributes(TypedArray a) {
		super.handleStyledAttributes(a);
		// The default is false, so the extra rows exist only when the layout asks for them.
		mListViewExtrasEnabled = a.getBoolean(PullToRefreshResource.styleable.PullToRefresh_ptrListViewExtrasEnabled,
				false);
		if (mListViewExtrasEnabled) {
			// Added before any adapter, as older ListViews require.
			mListHeaderLoadingView = addListRow(a, Mode.PULL_FROM_START);
			mListFooterLoadingView = addListRow(a, Mode.PULL_FROM_END);
		}
	}

	/**
	 * Builds one hidden row for the given end. The row goes into a frame, and the frame is added
	 * as a header for PULL_FROM_START or as a footer for any other mode. The method returns the
	 * row, not the frame, because callers toggle the row's visibility.
	 */
	private LoadingLayout addListRow(TypedArray a, Mode mode) {
		// The frame wraps the row so that a hidden row takes no height in the list.
		FrameLayout frame = new FrameLayout(getContext());
		LoadingLayout row = new LoadingLayout(getContext(), mode, Orientation.VERTICAL, getLoadingAnimationStyle(), a);
		row.setVisibility(View.GONE);
		frame.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if (mode == Mode.PULL_FROM_START) {
			// isSelectable is false, so the frame cannot be clicked or selected as a list item.
			getRefreshableView().addHeaderView(frame, null, false);
		} else {
			getRefreshableView().addFooterView(frame, null, false);
		}
		return row;
	}

	/**
	 * Checking the flag first keeps the rows from being read while they are null.
	 */
	private boolean isListRowShown() {
		return mListViewExtrasEnabled
				&& (mListHeaderLoadingView.getVisibility() == View.VISIBLE || mListFooterLoadingView
						.getVisibility() == View.VISIBLE);
	}

	@Override
	protected void onRefreshing(boolean doScroll) {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		// Falls back to the base behaviour when extras are off, when no scroll was asked for, or
		// when there is no adapter or no items to scroll past.
		if (!mListViewExtrasEnabled || !doScroll || adapter == null || adapter.isEmpty()) {
			super.onRefreshing(doScroll);
			return;
		}
		// doScroll is passed as false, so the steps below do the showing in place of the base's
		// scroll.
		super.onRefreshing(false);
		LoadingLayout row;
		int selection;
		if (getCurrentMode() == Mode.PULL_FROM_END) {
			row = mListFooterLoadingView;
			// getCount includes header and footer views. With 10 items plus both rows it is 12, so
			// position 11 is the footer frame.
			selection = listView.getCount() - 1;
		} else {
			row = mListHeaderLoadingView;
			selection = 0;
		}
		// The row is made VISIBLE before setSelection, because a GONE row gives its frame no
		// height to jump to.
		row.setVisibility(View.VISIBLE);
		row.refreshing();
		listView.setSelection(selection);
		// The row in the list takes over from the pulled loading layout.
		smoothScrollTo(0);
	}

	@Override
	protected void onReset() {
		// Both rows go back to the pull label and GONE. After this, isListRowShown is false and
		// getRefreshingScroll returns the base value again.
		if (mListViewExtrasEnabled) {
			mListHeaderLoadingView.reset();
			mListHeaderLoadingView.setVisibility(View.GONE);
			mListFooterLoadingView.reset();
			mListFooterLoadingView.setVisibility(View.GONE);
		}
		super.onReset();
	}

	@Override
	protected int getRefreshingScroll() {
		// While a row in the list shows the refresh, the widget rests at scroll 0 and no pulled
		// layout is held open.
		return isListRowShown() ? 0 : super.getRefreshingScroll();
	}

	@Override
	protected void addLoadingLayouts(LoadingLayoutProxy proxy, boolean includeStart, boolean includeEnd) {
		super.addLoadingLayouts(proxy, includeStart, includeEnd);
		// Each row joins the proxy only for an end that is included, so setters aimed at one end
		// leave the other row alone.
		if (mListViewExtrasEnabled) {
			if (includeStart) {
				proxy.addLayout(mListHeaderLoadingView);
			}
			if (includeEnd) {
				proxy.addLayout(mListFooterLoadingView);
			}
		}
	}

	/** The inner list: its setEmptyView goes through the widget, which moves the view inside. */
	private class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Calling super here would skip the widget, and the widget's own setEmptyView must
			// come first.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// This is the only way left to ListView's framework empty-view logic, since
			// setEmptyView above is redirected.
			super.setEmptyView(emptyView);
		}
	}

}
