/*
 * Puts a GridView inside the pull-to-refresh base. The base gets it from createRefreshableView.
 * The inner class sends setEmptyView out to the widget and keeps setEmptyViewInternal as the
 * direct path to GridView's own empty-view handling.
 */
package com.dravador.ymcity.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.dravador.ymcity.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.dravador.ymcity.pulltorefresh.internal.PullToRefreshResource;

/**
 * 下拉刷新网格: a pull-to-refresh widget around a GridView (id R.id.gridview). Grid attributes
 * such as android:numColumns in the layout apply to the inner grid.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshGridView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshGridView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new InternalGridView(context, attrs);
		// The id comes from PullToRefreshResource, so code that finds the grid looks it up by
		// PullToRefreshResource.id.gridview.
		gridView.setId(PullToRefreshResource.id.gridview);
		return gridView;
	}

	/** The inner grid: its setEmptyView goes through the widget, which moves the view inside. */
	private class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Calling super here would skip the widget, and the widget's own setEmptyView must
			// come first.
			PullToRefreshGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// This is the only way left to GridView's framework empty-view logic, since
			// setEmptyView above is redirected.
			super.setEmptyView(emptyView);
		}
	}

}
