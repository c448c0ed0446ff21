/*
 * Puts an ExpandableListView inside the pull-to-refresh base. The base gets it from
 * createRefreshableView. The inner class sends setEmptyView out to the widget. Because that method
 * is redirected, setEmptyViewInternal is the only path left to ExpandableListView's own empty-view
 * handling.
 */
package com.dravador.ymcity.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.dravador.ymcity.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * 下拉刷新的分组列表: a pull-to-refresh widget around an ExpandableListView (id
 * android.R.id.list). Give it its ExpandableListAdapter through getRefreshableView().setAdapter;
 * the ListAdapter setAdapter of the widget is refused by the ExpandableListView itself.
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshExpandableListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshExpandableListView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView listView = new InternalExpandableListView(context, attrs);
		// With this id, code that looks the list up by android.R.id.list finds this inner view.
		listView.setId(android.R.id.list);
		return listView;
	}

	/** The inner list: its setEmptyView goes through the widget, which moves the view inside. */
	private class InternalExpandableListView extends ExpandableListView implements EmptyViewMethodAccessor {

		public InternalExpandableListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Calling super here would skip the widget. The widget's own setEmptyView must come
			// first.
			PullToRefreshExpandableListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// This is the one route to the framework's empty-view logic. Changing the setEmptyView
			// above to match it would make the widget step disappear.
			super.setEmptyView(emptyView);
		}
	}

}
