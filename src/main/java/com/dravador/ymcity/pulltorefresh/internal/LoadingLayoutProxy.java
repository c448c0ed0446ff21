/*
 * Forwards every ILoadingLayout setter to each LoadingLayout registered through addLayout, so one
 * call restyles all of them together. Each setter loops over the layouts in the order they were
 * added and passes the value on unchanged.
 */
package com.dravador.ymcity.pulltorefresh.internal;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.dravador.ymcity.pulltorefresh.ILoadingLayout;

/**
 * Hands each ILoadingLayout call on to several loading layouts, e.g. both ends of a widget, as
 * PullToRefreshBase.getLoadingLayoutProxy returns it.
 */
public class LoadingLayoutProxy implements ILoadingLayout {

	/**
	 * Holds each layout at most once, because addLayout skips nulls and repeats, so a setter never
	 * reaches a layout twice or throws on a null entry.
	 */
	private final List<LoadingLayout> mLoadingLayouts = new ArrayList<LoadingLayout>();

	/**
	 * Only layouts added before a setter runs get its value; a layout added later keeps whatever
	 * it showed before.
	 */
	public void addLayout(LoadingLayout layout) {
		if (layout != null && !mLoadingLayouts.contains(layout)) {
			mLoadingLayouts.add(layout);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setReleaseLabel(releaseLabel);
		}
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setPullLabel(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setRefreshingLabel(refreshingLabel);
		}
	}

	@Override
	public void setLoadingDrawable(Drawable draw) {
		// One drawable shared by several views: each view sets itself as its callback, so only the
		// last one redraws on its changes. Good enough for the static drawables used here.
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setLoadingDrawable(draw);
		}
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setTextTypeface(tf);
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setLastUpdatedLabel(label);
		}
	}

}
