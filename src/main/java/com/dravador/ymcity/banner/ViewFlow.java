/*
 * Pages horizontally through an Adapter's views, keeping a window of loaded children around the
 * current position, laid out side by side one view width apart. A drag moves the scroll offset,
 * settle picks a page, and snapToScreen animates there with a Scroller stepped each frame by
 * mScrollRunnable; postSwitch then refills the window through fillAround in a later message,
 * shifting the offset so the screen does not jump. notifySwitched reports page changes to the
 * indicator and listener, and onScrollChanged reports offsets. A main-looper Handler tick calls
 * showNextPage at a fixed interval and is held while a finger is down.
 */
package com.dravador.ymcity.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滑动的广告/引导页控件。每屏显示适配器的一个视图，手指拖动或快速滑动时翻页，
 * 当前页左右各保留 mSideBuffer 个已加载的视图。
 * <p>
 * Callers set the side buffer to the real number of images (实际图片张数), so for an adapter in
 * infinite-loop mode (a huge getCount) {@link #getViewsCount()} gives the indicator the real page
 * count. The auto timer started by {@link #startAutoFlowTimer()} moves to the next page every
 * time span on the main looper.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Called whenever another page becomes the current one.
	 */
	public interface ViewSwitchListener {
		/**
		 * @param view the view of the new current page
		 * @param position its position in the adapter
		 */
		void onSwitched(View view, int position);
	}

	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/** Minimum fling speed in dp per second that turns the page whatever the drag distance. */
	private static final int SNAP_VELOCITY_DP = 400;
	/** A drag past the first or last page moves the content by this fraction of the finger. */
	private static final int EDGE_RESISTANCE = 3;
	private static final long DEFAULT_TIME_SPAN = 3000;

	/** Loaded views in adapter order; child i shows adapter position mFirstPosition + i. */
	private final LinkedList<View> mLoadedViews = new LinkedList<View>();
	/** Views taken off the buffer, offered back to the adapter as convertView. */
	private final LinkedList<View> mRecycledViews = new LinkedList<View>();
	/**
	 * Adapter position of the first loaded child; after fillAround, mCurrentAdapterIndex equals
	 * this plus mCurrentBufferIndex, the current page's index among the children.
	 */
	private int mFirstPosition;
	private int mCurrentBufferIndex;
	private int mCurrentAdapterIndex = INVALID_POSITION;
	private int mSideBuffer = 2;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private float mLastMotionY;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private int mSnapVelocity;
	/**
	 * Buffer index a running snap is heading for, or INVALID_SCREEN when none runs.
	 */
	private int mNextScreen = INVALID_SCREEN;
	/**
	 * True from the end of a snap until mSwitchPending's refill runs, so the auto timer does not
	 * start another move over a window not yet refilled.
	 */
	private boolean mSwitchPending;
	/**
	 * Width at the last layout; a change re-aligns the scroll offset to the current page.
	 */
	private int mLastWidth;

	private Adapter mAdapter;
	/**
	 * Any data change reloads all loaded views around the same position, clamped to the new count.
	 */
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadAfterDataChange();
		}

		@Override
		public void onInvalidated() {
			reloadAfterDataChange();
		}
	};
	private FlowIndicator mIndicator;
	private ViewSwitchListener mViewSwitchListener;

	/** True: the first and last pages are hard edges and the auto timer stops on the last page. */
	private boolean mOtherOption;
	private long mTimeSpan = DEFAULT_TIME_SPAN;
	private boolean mAutoFlow;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mAutoFlowTick = new Runnable() {
		@Override
		public void run() {
			if (!mAutoFlow) {
				return;
			}
			showNextPage();
			// Reposts itself even when showNextPage skipped the move, so a busy tick only waits
			// for the next one.
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	private final Runnable mSwitchRunnable = new Runnable() {
		@Override
		public void run() {
			mSwitchPending = false;
			if (mAdapter == null || mLoadedViews.isEmpty()) {
				return;
			}
			int previous = mCurrentAdapterIndex;
			// Re-centres the window on the page the scroll ended on; fillAround shifts the offset
			// by the recycled widths so the screen stays put.
			fillAround(mFirstPosition + mCurrentBufferIndex, false);
			// Snapping back to the same page reports no switch.
			if (mCurrentAdapterIndex != previous) {
				notifySwitched();
			}
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		// Example: at density 2 the fling threshold is 800 px per second.
		mSnapVelocity = (int) (SNAP_VELOCITY_DP * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Number of views kept loaded on each side of the current one. Callers pass the real number
	 * of images, which is also the page count the indicator shows.
	 */
	public void setmSideBuffer(int sideBuffer) {
		// Negative values count as 0, but fillAround still loads at least one neighbour on each
		// side.
		mSideBuffer = Math.max(0, sideBuffer);
		if (mAdapter != null && !mLoadedViews.isEmpty()) {
			// Shrinks or grows the window around the current page, then aligns the offset with it.
			fillAround(mCurrentAdapterIndex, false);
			scrollTo(mCurrentBufferIndex * getWidth(), 0);
		}
	}

	/**
	 * The number of real pages: the side buffer (set by callers to the real image count), but no
	 * more than the adapter holds. For an adapter in infinite-loop mode this is what tells the
	 * indicator how many circles to draw.
	 */
	public int getViewsCount() {
		if (mAdapter == null) {
			return 0;
		}
		// Example: side buffer 4 with an infinite-loop adapter gives 4; with a plain 3-page
		// adapter it gives 3.
		return Math.min(mSideBuffer, mAdapter.getCount());
	}

	/**
	 * With true, the first and last pages are hard edges (a drag cannot pull the content past
	 * them) and the auto timer stays on the last page. With false, a drag past an edge gives a
	 * little and springs back, and the auto timer returns from the last page to the first.
	 */
	public void setOtherOption(boolean otherOption) {
		mOtherOption = otherOption;
	}

	/**
	 * Interval of the auto timer in milliseconds.
	 */
	public void setTimeSpan(long timeSpan) {
		// A zero or negative span becomes 1 ms.
		mTimeSpan = Math.max(1, timeSpan);
	}

	/**
	 * Starts moving to the next page every time span on the main looper, until the view is
	 * detached. A touch holds the timer; it counts a full span again after the finger lifts.
	 * Calling it again restarts the count instead of adding a second timer.
	 */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		mHandler.removeCallbacks(mAutoFlowTick);
		mHandler.postDelayed(mAutoFlowTick, mTimeSpan);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		if (mIndicator != null) {
			// Passes itself first so the indicator can read the page count, then reports the
			// current page at once if there is one.
			mIndicator.setViewFlow(this);
			if (mCurrentAdapterIndex != INVALID_POSITION) {
				mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
			}
		}
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			// Unregisters from the old adapter so its data changes no longer reload this view.
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		removeAllLoaded();
		mRecycledViews.clear();
		mCurrentAdapterIndex = INVALID_POSITION;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// Loads and reports the window around position 0, or clears everything when the new
		// adapter is null or empty.
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		if (mCurrentBufferIndex >= 0 && mCurrentBufferIndex < mLoadedViews.size()) {
			return mLoadedViews.get(mCurrentBufferIndex);
		}
		return null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	/**
	 * Jumps to the given adapter position without animation, loading the side buffer around it.
	 */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mNextScreen = INVALID_SCREEN;
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			removeAllLoaded();
			mCurrentAdapterIndex = INVALID_POSITION;
			return;
		}
		// Example: with 5 pages, 9 becomes 4 and -2 becomes 0.
		position = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		fillAround(position, false);
		// Before the first layout the width is 0; onLayout aligns the offset when the width first
		// changes.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		notifySwitched();
	}

	/**
	 * Loads the views for positions [position - mSideBuffer, position + mSideBuffer] (clipped to
	 * the adapter), keeping those already loaded unless reload is set, and keeps the content at the
	 * same place on screen.
	 */
	private void fillAround(int position, boolean reload) {
		int count = mAdapter.getCount();
		// At least one neighbour on each side, so there is always a page to swipe to.
		int side = Math.max(1, mSideBuffer);
		// Computed in long so position + side cannot overflow with an Integer.MAX_VALUE count.
		// Example: count 10, position 1, side 2 give first 0 and last 3.
		int first = (int) Math.max(0L, (long) position - side);
		int last = (int) Math.min(count - 1L, (long) position + side);
		int oldFirst = mFirstPosition;
		boolean wasEmpty = mLoadedViews.isEmpty();

		if (reload) {
			removeAllLoaded();
		}
		// Drops children that fell off the left, advancing mFirstPosition with each so child i
		// still shows mFirstPosition + i.
		while (!mLoadedViews.isEmpty() && mFirstPosition < first) {
			recycle(mLoadedViews.removeFirst());
			mFirstPosition++;
		}
		// Drops children past the new right end.
		while (!mLoadedViews.isEmpty() && mFirstPosition + mLoadedViews.size() - 1 > last) {
			recycle(mLoadedViews.removeLast());
		}
		// Nothing is kept, so the window starts fresh at first.
		if (mLoadedViews.isEmpty()) {
			mFirstPosition = first;
		}
		// Adds missing children on the left, each at index 0, walking mFirstPosition down to
		// first.
		while (mFirstPosition > first) {
			mFirstPosition--;
			View child = obtainView(mFirstPosition);
			mLoadedViews.addFirst(child);
			// Added without a layout request each; one layout is requested after the window is
			// complete.
			addViewInLayout(child, 0, layoutParamsOf(child), true);
		}
		// Then appends children on the right until the last loaded position reaches last.
		while (mFirstPosition + mLoadedViews.size() - 1 < last) {
			View child = obtainView(mFirstPosition + mLoadedViews.size());
			mLoadedViews.addLast(child);
			addViewInLayout(child, -1, layoutParamsOf(child), true);
		}

		mCurrentBufferIndex = position - mFirstPosition;
		mCurrentAdapterIndex = position;
		if (!wasEmpty && !reload && oldFirst != mFirstPosition) {
			// Children added or removed on the left move every page by whole widths, so the offset
			// follows. Example: oldFirst 3 and new first 5 at width 1000 scroll by -2000, keeping
			// the same page on screen.
			scrollBy((oldFirst - mFirstPosition) * getWidth(), 0);
		}
		requestLayout();
		invalidate();
	}

	private View obtainView(int position) {
		View convertView = null;
		// Views are reused only when the adapter has a single view type, so a recycled view is
		// never of the wrong type.
		if (mAdapter.getViewTypeCount() == 1 && !mRecycledViews.isEmpty()) {
			convertView = mRecycledViews.removeFirst();
		}
		View child = mAdapter.getView(position, convertView, this);
		// If the adapter built a new view instead, the offered one returns to the pool.
		if (convertView != null && child != convertView) {
			mRecycledViews.add(convertView);
		}
		return child;
	}

	private ViewGroup.LayoutParams layoutParamsOf(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Children without params fill the flow in both directions.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		return params;
	}

	private void recycle(View child) {
		removeViewInLayout(child);
		mRecycledViews.add(child);
	}

	private void removeAllLoaded() {
		// mFirstPosition is left as it was; fillAround resets it when it finds the window empty.
		while (!mLoadedViews.isEmpty()) {
			recycle(mLoadedViews.removeFirst());
		}
		mCurrentBufferIndex = 0;
		requestLayout();
		invalidate();
	}

	private void reloadAfterDataChange() {
		mScroller.forceFinished(true);
		mNextScreen = INVALID_SCREEN;
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			removeAllLoaded();
			mCurrentAdapterIndex = INVALID_POSITION;
			return;
		}
		// Keeps the current page if it still exists, otherwise the nearest one; a previous
		// INVALID_POSITION becomes 0.
		int position = Math.max(0, Math.min(mCurrentAdapterIndex, mAdapter.getCount() - 1));
		// Reloads every view, because the loaded ones may show outdated data.
		fillAround(position, true);
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		notifySwitched();
	}

	private void notifySwitched() {
		View view = getSelectedView();
		if (mIndicator != null) {
			mIndicator.onSwitched(view, mCurrentAdapterIndex);
		}
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(view, mCurrentAdapterIndex);
		}
	}

	/**
	 * One tick of the auto timer: animate to the next page unless the user is touching or a page
	 * change is still running. At the last page of a finite adapter it goes back to the first,
	 * except with the other option set.
	 */
	private void showNextPage() {
		if (mAdapter == null || mLoadedViews.isEmpty() || getWidth() <= 0
				|| mTouchState != TOUCH_STATE_REST || !mScroller.isFinished()
				|| mNextScreen != INVALID_SCREEN || mSwitchPending) {
			return;
		}
		// Moves only within the loaded window; the refill after the snap loads the next neighbour.
		if (mCurrentBufferIndex + 1 < mLoadedViews.size()) {
			snapToScreen(mCurrentBufferIndex + 1);
		} else if (!mOtherOption && mCurrentAdapterIndex > 0) {
			// At the end of the window it jumps to position 0 without animation; already at 0
			// there is nothing to do.
			setSelection(0);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-arms the timer after a reattach, since detaching removed the pending tick.
		if (mAutoFlow) {
			mHandler.removeCallbacks(mAutoFlowTick);
			mHandler.postDelayed(mAutoFlowTick, mTimeSpan);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the tick but keeps mAutoFlow set, so a later attach starts it again.
		mHandler.removeCallbacks(mAutoFlowTick);
		super.onDetachedFromWindow();
	}

	private void holdTimer() {
		mHandler.removeCallbacks(mAutoFlowTick);
	}

	private void releaseTimer() {
		if (mAutoFlow) {
			mHandler.removeCallbacks(mAutoFlowTick);
			mHandler.postDelayed(mAutoFlowTick, mTimeSpan);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Every child is exactly as wide as the flow, matching one page per width in onLayout.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int tallest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childHeightSpec;
			// With an exact height every child gets it; otherwise each child's own height param
			// decides within the parent's limit.
			if (heightMode == MeasureSpec.EXACTLY) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, layoutParamsOf(child).height);
			}
			child.measure(childWidthSpec, childHeightSpec);
			tallest = Math.max(tallest, child.getMeasuredHeight());
		}
		// A wrap-content flow takes the tallest child's height, capped by the limit under AT_MOST.
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			height = tallest;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, tallest);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Child i starts at i * width; a GONE child still keeps its slot so buffer indexes
				// stay aligned with offsets.
				child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
			}
			childLeft += width;
		}
		if (width != mLastWidth) {
			// First layout or a new size: put the current page in place again.
			mLastWidth = width;
			// A resize during a snap would end at an old-width offset, so the snap is cut short
			// and its target taken as the current page.
			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
				if (mNextScreen != INVALID_SCREEN) {
					mCurrentBufferIndex = mNextScreen;
					mNextScreen = INVALID_SCREEN;
					postSwitch();
				}
			}
			scrollTo(mCurrentBufferIndex * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With nothing loaded the gesture is left to others.
		if (mLoadedViews.isEmpty()) {
			return false;
		}
		trackVelocity(ev);
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState != TOUCH_STATE_SCROLLING) {
				float dx = Math.abs(x - mLastMotionX);
				float dy = Math.abs(y - mLastMotionY);
				// Only a mostly horizontal move past the touch slop starts a drag, so a vertically
				// scrolling parent keeps its gestures.
				if (dx > mTouchSlop && dx > dy) {
					startDragging(x);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			releaseTimer();
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture from the child once dragging starts.
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLoadedViews.isEmpty()) {
			return false;
		}
		trackVelocity(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(x, ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Also starts a drag here when no child took the DOWN, so touches on empty space still
			// page.
			if (mTouchState != TOUCH_STATE_SCROLLING && Math.abs(x - mLastMotionX) > mTouchSlop) {
				startDragging(x);
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// A positive delta means the finger moved left, which scrolls towards later pages.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				dragBy(deltaX);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Velocity in pixels per second, capped at the system maximum fling velocity.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				settle((int) mVelocityTracker.getXVelocity());
			}
			mTouchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			releaseTimer();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// A cancelled drag settles on the nearest page, as a release with no speed.
				settle(0);
			}
			mTouchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			releaseTimer();
			break;
		default:
			break;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * A finger on a running page animation catches it where it is. The state is reset by the
	 * UP/CANCEL that ends each gesture, so the second call for the same DOWN (intercept, then
	 * onTouchEvent when no child takes it) keeps a caught animation in the dragging state.
	 */
	private void touchDown(float x, float y) {
		mLastMotionX = x;
		mLastMotionY = y;
		holdTimer();
		if (!mScroller.isFinished()) {
			mScroller.forceFinished(true);
			mNextScreen = INVALID_SCREEN;
			mTouchState = TOUCH_STATE_SCROLLING;
			requestParentDisallowIntercept();
		}
	}

	private void startDragging(float x) {
		mTouchState = TOUCH_STATE_SCROLLING;
		mLastMotionX = x;
		requestParentDisallowIntercept();
	}

	private void requestParentDisallowIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Moves the content with the finger. Past the first or last page it is held at the edge with
	 * the other option set, and moves with resistance otherwise.
	 */
	private void dragBy(int deltaX) {
		int width = getWidth();
		int minX = 0;
		// The last loaded child starts at (size - 1) * width; an empty window gives 0.
		int maxX = Math.max(0, (mLoadedViews.size() - 1) * width);
		int scrollX = getScrollX();
		int target = scrollX + deltaX;
		if (target < minX || target > maxX) {
			if (mOtherOption) {
				target = Math.max(minX, Math.min(maxX, target));
			} else {
				// Example: with the other option off, a 30 px drag past an edge moves the content
				// 10 px, and never more than half a width beyond the edge.
				target = scrollX + deltaX / EDGE_RESISTANCE;
				target = Math.max(minX - width / 2, Math.min(maxX + width / 2, target));
			}
		}
		scrollTo(target, 0);
	}

	/**
	 * After the finger lifts: a fast fling turns to the neighbouring page in its direction,
	 * otherwise the page showing most of its width wins.
	 */
	private void settle(int velocityX) {
		int width = getWidth();
		if (width <= 0) {
			return;
		}
		float page = (float) getScrollX() / width;
		int target;
		// A positive velocity is a finger moving right, towards earlier pages, so the page rounds
		// down. Example: offset 2300 at width 1000 is page 2.3, giving 2 on a right fling, 3 on a
		// left one and 2 when slow.
		if (velocityX > mSnapVelocity) {
			target = (int) Math.floor(page);
		} else if (velocityX < -mSnapVelocity) {
			target = (int) Math.ceil(page);
		} else {
			target = Math.round(page);
		}
		// Never more than one page from the current one per gesture.
		target = Math.max(mCurrentBufferIndex - 1, Math.min(mCurrentBufferIndex + 1, target));
		snapToScreen(target);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, mLoadedViews.size() - 1));
		mNextScreen = whichScreen;
		int newX = whichScreen * getWidth();
		int delta = newX - getScrollX();
		// Takes two ms per pixel, at most 800 ms. Example: 300 px take 600 ms, a full 1000 px page
		// 800 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 800));
		// Drops a frame callback already queued so only one drives the scroller.
		removeCallbacks(mScrollRunnable);
		postOnAnimation(mScrollRunnable);
	}

	/**
	 * Moves the content along the scroller once a frame; when it has settled, the page switches.
	 */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postOnAnimation(this);
			} else if (mNextScreen != INVALID_SCREEN) {
				// Clamped to the loaded children before becoming the current page.
				mCurrentBufferIndex = Math.max(0, Math.min(mNextScreen, mLoadedViews.size() - 1));
				mNextScreen = INVALID_SCREEN;
				postSwitch();
			}
		}
	};

	/**
	 * The buffer is refilled in a later message, after the scroll that ended the move.
	 */
	private void postSwitch() {
		mSwitchPending = true;
		// Drops a switch already queued so the refill runs once.
		mHandler.removeCallbacks(mSwitchRunnable);
		mHandler.post(mSwitchRunnable);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Reported in adapter coordinates: position p starts at p * width.
			int offset = mFirstPosition * getWidth();
			// Example: first loaded position 4, width 1000 and scroll 2000 are reported as 6000,
			// which the indicator reads as page 6.
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}
}
