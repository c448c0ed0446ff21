/*
 * Vertical picker wheel drawn by hand. Its position is an index, currentItem, plus a pixel shift,
 * scrollingOffset. scrollTo turns an absolute pixel position into both and notifies change
 * listeners; currentPosition turns them back. Drags call scrollTo directly. On release a Scroller
 * flings, and scrollStep runs each frame through scrollRunnable until justify animates the nearest
 * item to the centre and finishScrolling ends the scroll. Item views come from the adapter, are
 * cached by index, recycled once outside the drawn window, measured off-screen, and drawn by
 * translating the canvas.
 */
package com.dravador.ymcity.wight;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.dravador.ymcity.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动轮：显示适配器中可见的几项，当前项居中；手指拖动、快速滑动后对齐到某一项，
 * 并通知改变、滚动和点击监听。
 */
public class WheelView extends View {

	/** 默认可见的条目数 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** 动画的帧间隔(ms) */
	private static final int FRAME_DELAY = 16;
	/** 对齐动画的时长(ms) */
	private static final int JUSTIFY_DURATION = 250;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean isCyclic = false;

	/** 当前项相对中心的偏移(px)，总在 [-itemHeight/2, itemHeight/2] 附近 */
	private int scrollingOffset = 0;
	private int itemHeight = 0;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	/** 条目视图的父容器，只供适配器生成视图时取布局参数，不挂到界面上 */
	private FrameLayout itemsParent;
	/** 按条目索引缓存的视图 */
	private SparseArray<View> itemViews = new SparseArray<View>();
	/** 可重用的条目视图 */
	private List<View> recycledViews = new ArrayList<View>();
	private View emptyView;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private float lastTouchY;
	private float downTouchY;
	private boolean isDragging;
	private boolean isScrollingPerformed;
	/** 快速滑动结束后是否已做过对齐 */
	private boolean justifying;

	private Paint linePaint;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	/**
	 * Any data change drops the cached views and item height, so the next measure and draw rebuild
	 * them.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			clearItemViews();
			itemHeight = 0;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			scrollStep();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemsParent = new FrameLayout(context);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.parseColor("#3F8FD2"));
		// The line is one density unit wide, but never thinner than 1 px.
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		int[] shadowColors = new int[] {0xEEFFFFFF, 0x99FFFFFF, 0x00FFFFFF};
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
	}

	/**
	 * 设置滚动轮的适配器
	 * @param viewAdapter 条目适配器
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Stops any fling or justify first, because their positions refer to the old items.
		stopScrolling();
		clearItemViews();
		emptyView = null;
		itemHeight = 0;
		int count = getItemsCount();
		// Clamps the selection without notifying listeners. Example: a day wheel at index 30 given
		// a 30-item adapter moves to 29; an empty adapter gives 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * 设置可见的条目数(宜为奇数，当前项居中)
	 */
	public void setVisibleItems(int count) {
		// Counts below 1 become 1.
		visibleItems = Math.max(1, count);
		requestLayout();
	}

	/**
	 * 设置是否循环滚动(最后一项之后接第一项)
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中某一项(无动画)，当前项改变时通知改变监听
	 * @param index 条目索引，循环时越界的值会折回，否则截到有效范围
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// The double modulo keeps negative values in range: with 12 items, -1 becomes 11
				// and 13 becomes 1.
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		stopScrolling();
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners run after currentItem is updated, so getCurrentItem inside a callback
			// returns the new index.
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates over a copy, so a listener may add listeners during its callback without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void notifyScrollingStarted() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	private void notifyClickListeners(int item) {
		for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
			listener.onItemClicked(this, item);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	// ---------------------------------------------------------------- 条目视图

	private void clearItemViews() {
		for (int i = 0; i < itemViews.size(); i++) {
			// Cached views go to the recycle list instead of being dropped, so getItemView can
			// hand them back to the adapter.
			recycledViews.add(itemViews.valueAt(i));
		}
		itemViews.clear();
	}

	/**
	 * 取某一项的视图，已测量并布局到给定宽度
	 */
	private View getItemView(int index, int width) {
		View view = itemViews.get(index);
		if (view == null) {
			// Takes from the end of the list so no elements need shifting.
			View cached = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
			view = viewAdapter.getItem(index, cached, itemsParent);
			if (view == null) {
				return null;
			}
			prepareItem(view);
			itemViews.put(index, view);
			// These views are never attached to a window, so they are measured and laid out here
			// to give them a size before drawing.
			measureItem(view, width);
		} else if (view.getWidth() != width) {
			measureItem(view, width);
		}
		return view;
	}

	/**
	 * 不在当前窗口(当前项上下 half 项)内的条目视图交回重用
	 */
	private void recycleInvisibleItems(int half, int count) {
		for (int i = itemViews.size() - 1; i >= 0; i--) {
			int index = itemViews.keyAt(i);
			int distance = Math.abs(index - currentItem);
			if (isCyclic) {
				// For cyclic wheels the distance wraps around: with 60 items, index 58 is 3 away
				// from item 1.
				distance = Math.min(distance, count - distance);
			}
			if (distance > half) {
				recycledViews.add(itemViews.valueAt(i));
				itemViews.removeAt(i);
			}
		}
	}

	private View getEmptyView(int width) {
		if (emptyView == null && viewAdapter != null) {
			emptyView = viewAdapter.getEmptyItem(null, itemsParent);
			if (emptyView == null) {
				return null;
			}
			prepareItem(emptyView);
			measureItem(emptyView, width);
		} else if (emptyView != null && emptyView.getWidth() != width) {
			measureItem(emptyView, width);
		}
		return emptyView;
	}

	/**
	 * 没有布局参数的条目视图补上(宽铺满、高自适应)，否则重用时TextView改文字会出错
	 */
	private void prepareItem(View view) {
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private void measureItem(View view, int width) {
		// A width of zero or less measures without limit, which onMeasure uses to find each item's
		// natural width.
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	/**
	 * 条目高度：取第一项视图的高度
	 */
	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		if (getItemsCount() > 0) {
			View first = getItemView(0, getContentWidth());
			if (first != null) {
				itemHeight = first.getMeasuredHeight();
			}
		}
		if (itemHeight <= 0) {
			// Falls back to 40 dp when there are no items or the first one measures zero high.
			itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	private int getContentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	// ---------------------------------------------------------------- 测量与绘制

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// 以可见各项不受限时的最大宽度为准
			int itemsWidth = 0;
			int count = getItemsCount();
			for (int i = 0; i < Math.min(count, visibleItems); i++) {
				// Builds fresh views with no cached view and does not store them, so these
				// measuring views are never used for drawing.
				View view = viewAdapter.getItem(i, null, itemsParent);
				if (view != null) {
					prepareItem(view);
					measureItem(view, 0);
					itemsWidth = Math.max(itemsWidth, view.getMeasuredWidth());
				}
			}
			width = Math.max(itemsWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		// Measures the first item at the width just chosen, since getWidth may still be stale or
		// zero during the first measure.
		if (getItemsCount() > 0 && itemHeight <= 0) {
			View first = getItemView(0, contentWidth);
			if (first != null) {
				itemHeight = first.getMeasuredHeight();
			}
		}
		// Asks for visibleItems rows plus padding. Example: 5 rows of 40 px with no padding asks
		// for 200 px, then resolveSize applies the parent's limit.
		int height = resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size invalidates every measured view and the cached row height.
		clearItemViews();
		emptyView = null;
		itemHeight = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int width = getContentWidth();
		if (count == 0 || width <= 0) {
			return;
		}
		int itemH = getItemHeight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		int centerY = (top + bottom) / 2;
		// Rows drawn on each side of the centre: the rows that fit in half the height, plus two
		// spares for rows partly visible while scrolling. Example: 200 px with 40 px rows gives
		// 200 / 40 / 2 + 2 = 4, so currentItem-4 to currentItem+4 are drawn.
		int half = (bottom - top) / itemH / 2 + 2;
		recycleInvisibleItems(half, count);

		canvas.save();
		canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), bottom);
		for (int k = -half; k <= half; k++) {
			int index = currentItem + k;
			View view;
			if (isCyclic) {
				index = ((index % count) + count) % count;
				view = getItemView(index, width);
			} else if (index < 0 || index >= count) {
				// Positions outside a non-cyclic list use the adapter's empty item, and nothing is
				// drawn if that is null.
				view = getEmptyView(width);
			} else {
				view = getItemView(index, width);
			}
			if (view == null) {
				continue;
			}
			// Row k sits k rows from the centre row, shifted by scrollingOffset, and is centred
			// inside its slot when the view is shorter or taller than the row height.
			float y = centerY - itemH / 2f + k * itemH + scrollingOffset
					+ (itemH - view.getMeasuredHeight()) / 2f;
			canvas.save();
			canvas.translate(getPaddingLeft(), y);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.restore();

		// 上下渐隐，当前项上下两条线
		int shadowHeight = Math.max(0, centerY - itemH / 2 - top);
		topShadow.setBounds(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + shadowHeight);
		topShadow.draw(canvas);
		bottomShadow.setBounds(getPaddingLeft(), bottom - shadowHeight, getWidth() - getPaddingRight(), bottom);
		bottomShadow.draw(canvas);
		float lineTop = centerY - itemH / 2f;
		float lineBottom = centerY + itemH / 2f;
		canvas.drawLine(getPaddingLeft(), lineTop, getWidth() - getPaddingRight(), lineTop, linePaint);
		canvas.drawLine(getPaddingLeft(), lineBottom, getWidth() - getPaddingRight(), lineBottom, linePaint);
	}

	// ---------------------------------------------------------------- 滚动

	/**
	 * 把滚动轮移到绝对位置 position(px)，position / itemHeight 即居中的条目(未折回)。
	 * 条目改变时通知改变监听。
	 * @return 不循环时 position 被截到范围内后的值
	 */
	private int scrollTo(int position) {
		int count = getItemsCount();
		if (count == 0) {
			return position;
		}
		int itemH = getItemHeight();
		if (!isCyclic) {
			// 两端最多越出半项，松手后再对齐回来
			int min = -itemH / 2;
			int max = (count - 1) * itemH + itemH / 2;
			position = Math.max(min, Math.min(position, max));
		}
		// Rounds to the nearest row. With 40 px rows, position 59 gives floor(79 / 40) = 1 with
		// offset 19; position 61 gives 2 with offset -19.
		int index = (int) Math.floor((position + itemH / 2f) / itemH);
		int offset = position - index * itemH;
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else {
			// At the exact upper limit the rounded index can equal count. Clamping it and
			// recomputing the offset keeps the half-row overshoot visible.
			index = Math.max(0, Math.min(index, count - 1));
			offset = position - index * itemH;
		}
		// 偏移为正时内容下移，显示的是索引更小的一侧
		scrollingOffset = -offset;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
		return position;
	}

	/** 当前的绝对位置(px) */
	private int currentPosition() {
		// Inverse of scrollTo. Example: item 2 with scrollingOffset 19 at 40 px rows gives 80 - 19
		// = 61.
		return currentItem * getItemHeight() - scrollingOffset;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingStarted();
		}
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		removeCallbacks(scrollRunnable);
		justifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingFinished();
		}
	}

	/**
	 * 松手或快速滑动结束后，把最近的一项滚到正中
	 */
	private void justify() {
		justifying = true;
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		// Moves by scrollingOffset, so from position 61 with offset 19 it ends at 80, exactly on
		// item 2.
		scroller.startScroll(0, currentPosition(), 0, scrollingOffset, JUSTIFY_DURATION);
		post(scrollRunnable);
	}

	private void finishScrolling() {
		justifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingFinished();
		}
		invalidate();
	}

	private void scrollStep() {
		if (scroller.computeScrollOffset()) {
			int position = scroller.getCurrY();
			int clamped = scrollTo(position);
			// When a non-cyclic fling hits an end, scrollTo clamps it; the fling stops and justify
			// takes over. While justifying, clamping is ignored.
			if (clamped != position && !justifying) {
				// 不循环时到了两端，停下来对齐
				scroller.forceFinished(true);
				justify();
				return;
			}
			if (!scroller.isFinished()) {
				postDelayed(scrollRunnable, FRAME_DELAY);
				return;
			}
		}
		// Once the scroller is done, a finished fling leads to justify and a finished justify ends
		// scrolling, which chains the two phases.
		if (justifying) {
			finishScrolling();
		} else {
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch halts any fling or justify without telling scroll listeners it finished,
			// because isScrollingPerformed is left set.
			scroller.forceFinished(true);
			removeCallbacks(scrollRunnable);
			justifying = false;
			lastTouchY = event.getY();
			downTouchY = lastTouchY;
			isDragging = false;
			if (getParent() != null) {
				// Stops parent views, such as scroll containers, from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// Dragging begins only after the finger moves beyond the touch slop; a shorter touch
			// ends as a click.
			if (!isDragging && Math.abs(y - downTouchY) > touchSlop) {
				isDragging = true;
				startScrolling();
			}
			if (isDragging) {
				int delta = (int) (y - lastTouchY);
				if (delta != 0) {
					// 手指下移，位置减小
					scrollTo(currentPosition() - delta);
					// Only the whole pixels consumed are added, so fractional movement carries
					// over into later moves.
					lastTouchY += delta;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (isDragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					// Cyclic flings get limits of half the int range, which are effectively
					// unbounded; non-cyclic flings stay between the first and last item positions.
					int min = isCyclic ? Integer.MIN_VALUE / 2 : 0;
					int max = isCyclic ? Integer.MAX_VALUE / 2 : (getItemsCount() - 1) * getItemHeight();
					// The velocity is negated because a finger moving up, which is negative y
					// velocity, raises the position toward later items.
					scroller.fling(0, currentPosition(), 0, -velocity, 0, 0, min, max);
					post(scrollRunnable);
				} else {
					justify();
				}
			} else {
				// A touch that never passed the slop counts as a click on the row under the
				// finger.
				performItemClick(event.getY());
			}
			releaseTracker();
			break;

		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				justify();
			}
			releaseTracker();
			break;

		default:
			break;
		}
		return true;
	}

	private void releaseTracker() {
		isDragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * 点击(未拖动)时找出点中的条目，通知点击监听
	 */
	private void performItemClick(float y) {
		int itemH = getItemHeight();
		int centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
		// Example: centre at 100, 40 px rows and offset 0; a touch at 145 gives round(45 / 40) =
		// 1, the item just below the centre.
		int k = Math.round((y - centerY - scrollingOffset) / itemH);
		int index = currentItem + k;
		int count = getItemsCount();
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		playSoundEffect(android.view.SoundEffectConstants.CLICK);
		notifyClickListeners(index);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the animation loop so scrollRunnable is not left posted after the view leaves its
		// window.
		scroller.forceFinished(true);
		removeCallbacks(scrollRunnable);
	}
}
