/*
 * Declares two methods that each take an empty view: setEmptyView and setEmptyViewInternal.
 */
package com.dravador.ymcity.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
