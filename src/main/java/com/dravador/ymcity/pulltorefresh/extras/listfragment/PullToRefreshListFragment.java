/*
 * Supplies the base pull-to-refresh list fragment with a plain list view built on the host
 * activity, and ignores the inflater and saved state.
 */
package com.dravador.ymcity.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

public class PullToRefreshListFragment extends
		PullToRefreshBaseListFragment<PullToRefreshListView> {

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(
			LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshListView(getActivity());
	}

}
