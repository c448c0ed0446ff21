/*
 * Lets ListFragment inflate its usual layout, then takes the ListView out of its parent. The
 * widget from onCreatePullToRefreshListView is inserted at the same child index with the same
 * layout params, so it fills the old list's place. After onCreateView, getPullToRefreshListView
 * returns that widget.
 */
package com.dravador.ymcity.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;

/**
 * A ListFragment whose list can be pulled to refresh: the list of ListFragment's own layout is
 * swapped for the widget that onCreatePullToRefreshListView makes. The widget's inner list has the
 * id android.R.id.list, so getListView, setListAdapter and the empty text of ListFragment work on it.
 */
public abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends
		ListFragment {

	private T mPullToRefreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		// The layout must hold a ListView with this id. Otherwise findViewById gives null and the
		// next line throws.
		ListView listView = (ListView) layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) listView.getParent();
		int index = parent.indexOfChild(listView);
		// The list is removed before the subclass builds the widget, so the parent never holds
		// both.
		parent.removeViewAt(index);
		mPullToRefreshListView = onCreatePullToRefreshListView(inflater, savedInstanceState);
		// Reusing the removed list's layout params keeps its size and position rules.
		parent.addView(mPullToRefreshListView, index, listView.getLayoutParams());
		return layout;
	}

	/** The pull-to-refresh widget in place of the list; null before onCreateView. */
	public final T getPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	/** Makes the widget that takes the list's place; called from onCreateView. */
	protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);

}
