/*
 * Controls a small arrow with slide-in and slide-out animations. show and hide start an animation
 * only when the state would change. They decide this through isVisible, which checks the running
 * animation before the visibility. onAnimationEnd finishes a hide by resetting the rotation and
 * going GONE. In every case it clears the animation, so isVisible falls back to the visibility.
 * pullToRefresh and releaseToRefresh turn the arrow between its base angle and 180 degrees past
 * it.
 */
package com.dravador.ymcity.pulltorefresh.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The small arrow a list shows in its top or bottom corner while it can be pulled at that end
 * (ptrShowIndicator). It slides in and out, and turns round once a pull passes the refresh point.
 */
@SuppressLint("ViewConstructor")
public class IndicatorLayout extends FrameLayout implements Animation.AnimationListener {

	private static final int ROTATE_DURATION_MS = 150;

	private final ImageView mArrowImageView;
	private final Animation mInAnim;
	private final Animation mOutAnim;
	/**
	 * 0 for the top indicator and 180 for the bottom, so the same drawable points the other way at
	 * the bottom.
	 */
	private final float mBaseRotation;

	/**
	 * @param start
	 *            true for the indicator at the top (pull from start), false for the bottom one
	 */
	public IndicatorLayout(Context context, boolean start) {
		super(context);
		Resources res = context.getResources();
		mArrowImageView = new ImageView(context);
		mArrowImageView.setImageDrawable(res.getDrawable(PullToRefreshResource.drawable.pull_to_refresh_indicator_arrow));
		int padding = res.getDimensionPixelSize(PullToRefreshResource.dimen.pull_to_refresh_indicator_internal_padding);
		mArrowImageView.setPadding(padding, padding, padding, padding);
		addView(mArrowImageView);

		setBackgroundDrawable(res.getDrawable(start ? PullToRefreshResource.drawable.pull_to_refresh_indicator_bg_top
				: PullToRefreshResource.drawable.pull_to_refresh_indicator_bg_bottom));
		mInAnim = AnimationUtils.loadAnimation(context, start ? PullToRefreshResource.anim.slide_in_from_top
				: PullToRefreshResource.anim.slide_in_from_bottom);
		mOutAnim = AnimationUtils.loadAnimation(context, start ? PullToRefreshResource.anim.slide_out_to_top
				: PullToRefreshResource.anim.slide_out_to_bottom);
		mInAnim.setAnimationListener(this);
		mOutAnim.setAnimationListener(this);
		mBaseRotation = start ? 0f : 180f;
		mArrowImageView.setRotation(mBaseRotation);
		setVisibility(View.GONE);
	}

	/** Visible, or sliding in; false while sliding out. */
	public final boolean isVisible() {
		Animation current = getAnimation();
		if (current != null) {
			// An attached animation decides the answer. During the slide out the view is still
			// VISIBLE but counts as hidden, and during the slide in it counts as shown.
			return current == mInAnim;
		}
		return getVisibility() == View.VISIBLE;
	}

	public void show() {
		if (!isVisible()) {
			// The view is made VISIBLE before the animation starts, or the slide in would not be
			// drawn.
			setVisibility(View.VISIBLE);
			startAnimation(mInAnim);
		}
	}

	public void hide() {
		if (isVisible()) {
			// The view stays VISIBLE until onAnimationEnd sets GONE, so the slide out can be seen.
			startAnimation(mOutAnim);
		}
	}

	public void pullToRefresh() {
		mArrowImageView.animate().rotation(mBaseRotation).setDuration(ROTATE_DURATION_MS);
	}

	public void releaseToRefresh() {
		// Relative to the base angle: the top arrow turns to 180 and the bottom arrow to 360.
		mArrowImageView.animate().rotation(mBaseRotation + 180f).setDuration(ROTATE_DURATION_MS);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == mOutAnim) {
			// Stops any turn still running, so it cannot overwrite the base rotation set next.
			mArrowImageView.animate().cancel();
			mArrowImageView.setRotation(mBaseRotation);
			setVisibility(View.GONE);
		}
		// Clearing the animation makes isVisible read the view's visibility again.
		clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
