/*
 * Draws a centred row of outlined white circles, filling the one for the current page, for a
 * ViewFlow. The ViewFlow hands itself over through setViewFlow, then reports page switches through
 * onSwitched and scroll offsets through onScrolled; both update mCurrentPosition and redraw. The
 * width comes from the page count read at measure time, so a changed count asks for a new layout.
 */
package com.dravador.ymcity.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 广告/引导页的圆点指示器：每页一个圆圈，当前页的圆圈实心。
 * <p>
 * The number of circles is {@link ViewFlow#getViewsCount()}, the real page count the callers set
 * as the side buffer, so an adapter in infinite-loop mode still shows one circle per image; the
 * active circle is the position modulo that count.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	/**
	 * Sizes in dp, turned into pixels once in init from the display density.
	 */
	private static final float RADIUS_DP = 4f;
	private static final float SPACING_DP = 8f;
	private static final float STROKE_DP = 1f;

	private ViewFlow mViewFlow;
	private int mCurrentPosition;
	/** The page count the last measure was made for. */
	private int mMeasuredCount = -1;
	private float mRadius;
	private float mSpacing;
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		super(context);
		init(context);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = RADIUS_DP * density;
		mSpacing = SPACING_DP * density;
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(Color.WHITE);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		// Kept at least one pixel so the outline stays visible on screens with density below 1.
		mStrokePaint.setStrokeWidth(Math.max(1f, STROKE_DP * density));
		mStrokePaint.setColor(Color.WHITE);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		// A ViewFlow with no current page reports -1, which is clamped to 0 here.
		mCurrentPosition = view == null ? 0 : Math.max(0, view.getSelectedItemPosition());
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrentPosition = Math.max(0, position);
		// The page count may have changed with a new adapter or side buffer.
		if (getCount() != mMeasuredCount) {
			requestLayout();
		}
		invalidate();
	}

	/**
	 * During a drag the page showing most of its width is drawn as the active one.
	 */
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		if (mViewFlow == null || mViewFlow.getWidth() <= 0) {
			return;
		}
		int width = mViewFlow.getWidth();
		// h is in adapter coordinates, so adding half a width before dividing rounds to the
		// nearest page. Example: width 1000 and h 2600 give (2600 + 500) / 1000 = 3.
		int position = Math.max(0, (h + width / 2) / width);
		if (position != mCurrentPosition) {
			mCurrentPosition = position;
			invalidate();
		}
	}

	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	private float contentWidth(int count) {
		if (count <= 0) {
			return 0;
		}
		// Example: three circles of radius 8 px, 16 px apart, with a 2 px stroke take 3 * 16 + 2 *
		// 16 + 2 = 82 px; the stroke counts once because half of it sticks out at each end.
		return count * 2 * mRadius + (count - 1) * mSpacing + mStrokePaint.getStrokeWidth();
	}

	private float contentHeight() {
		return 2 * mRadius + mStrokePaint.getStrokeWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mMeasuredCount = getCount();
		int wanted = (int) Math.ceil(contentWidth(mMeasuredCount)) + getPaddingLeft() + getPaddingRight();
		int wantedHeight = (int) Math.ceil(contentHeight()) + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the wanted size unless the parent's spec fixes or caps it.
		setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		// Positions beyond the real page count, as an infinite-loop adapter gives, wrap onto the
		// circles.
		int active = mCurrentPosition % count;
		float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Centres the row in the padded area; the half stroke moves the first outline fully inside
		// it.
		float left = getPaddingLeft() + (availableWidth - contentWidth(count)) / 2
				+ mStrokePaint.getStrokeWidth() / 2;
		float cy = getPaddingTop() + availableHeight / 2;
		for (int i = 0; i < count; i++) {
			float cx = left + mRadius + i * (2 * mRadius + mSpacing);
			if (i == active) {
				canvas.drawCircle(cx, cy, mRadius, mFillPaint);
			}
			// The outline goes over every circle, the filled one too, so all circles share the
			// same edge.
			canvas.drawCircle(cx, cy, mRadius, mStrokePaint);
		}
	}
}
