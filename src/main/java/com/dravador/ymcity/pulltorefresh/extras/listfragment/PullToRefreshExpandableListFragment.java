/*
 * Supplies the base pull-to-refresh list fragment with an expandable list view built on the host
 * activity; the inflater and saved state are ignored.
 */
package com.dravador.ymcity.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.dravador.ymcity.pulltorefresh.PullToRefreshExpandableListView;

public class PullToRefreshExpandableListFragment extends
		PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(
			LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshExpandableListView(getActivity());
	}
}
