/*
 * Turns a list's scroll events into two callbacks, execute when scrolling stops with the last row
 * showing and cancel once that end scrolls out of view, with one flag making each fire once per
 * visit to the end.
 */
package com.dravador.ymcity.adapter;

import android.widget.AbsListView;

/**
 * 列表滚动到底部自动加载下一页的监听器。
 * <p>
 * When the list comes to rest with its last row visible, the callback's execute() is called once
 * (the adapters fire event 8, which shows the "load more" footer). When the end is no longer
 * visible afterwards, for example because the next page was appended or the user scrolled back,
 * cancel() is called once (event 9, which stops the footer animation and hides it).
 */
public class LoadNextPageListener implements AbsListView.OnScrollListener {

	/**
	 * Implemented by the list adapters that load pages.
	 */
	public interface AutoLoadCallBack {
		/** The list rests at its end: the next page can be loaded. */
		void execute();

		/** The end of the list is no longer visible. */
		void cancel();
	}

	private AutoLoadCallBack callBack;
	/** True between an execute() and the matching cancel(). */
	private boolean isAtEndNotified = false;

	public LoadNextPageListener(AutoLoadCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int count = view.getCount();
			// Example: with 20 rows and last visible position 19 the list is at its end; an empty
			// list never is.
			boolean atEnd = count > 0 && view.getLastVisiblePosition() >= count - 1;
			if (atEnd && !isAtEndNotified) {
				isAtEndNotified = true;
				if (callBack != null) {
					callBack.execute();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Checked on every scroll callback, not only at rest, so cancel fires as soon as rows are
		// appended or the end leaves the screen. Example: first 12 plus 8 visible reaches a total
		// of 20, so the end is still visible.
		boolean isEndVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (!isEndVisible && isAtEndNotified) {
			isAtEndNotified = false;
			if (callBack != null) {
				callBack.cancel();
			}
		}
	}
}
