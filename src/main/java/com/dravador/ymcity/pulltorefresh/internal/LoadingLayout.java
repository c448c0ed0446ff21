/*
 * Builds one header or footer from an inflated layout and the widget's styled attributes, then
 * drives it through the pull states. The widget sizes it with setPullExtent and reads
 * getContentSize as the refresh threshold. It feeds onPull the pull ratio and calls pullToRefresh,
 * releaseToRefresh, refreshing and reset as the state changes. Each of these sets the label and
 * turns or swaps the drawable according to the animation style. The label setters only store text,
 * so a new label appears on the next state call.
 */
package com.dravador.ymcity.pulltorefresh.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravador.ymcity.pulltorefresh.ILoadingLayout;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase.AnimationStyle;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase.Mode;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase.Orientation;

/**
 * 下拉刷新的头部/底部布局: the strip a pull brings into view at one end of a PullToRefreshBase. It
 * shows the loading drawable (turned while pulling and spinning while refreshing in the rotate
 * style, flipped at the release point and swapped for a spinner in the flip style), the label of
 * the current state and an optional sub label. Its own height is the largest pull; the visible
 * content (pull_to_refresh_fl_inner) sits at the edge that meets the refreshable view, and its size
 * is the distance a pull must pass to refresh.
 */
@SuppressLint("ViewConstructor")
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/**
	 * Time for one full turn of the spin while refreshing in the rotate style.
	 */
	private static final int SPIN_DURATION_MS = 1000;
	/**
	 * Time of the 180 degree flip in the flip style.
	 */
	private static final int FLIP_DURATION_MS = 150;
	/** Degrees the rotate-style drawable turns over a pull of the whole content size. */
	private static final float PULL_ROTATION_DEGREES = 180f;

	private final FrameLayout mInnerLayout;
	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;

	private final Orientation mScrollDirection;
	private final AnimationStyle mAnimationStyle;
	/**
	 * Read from ptrRotateDrawableWhilePulling, with a default of true. Only onPull reads it, and
	 * only in the rotate style.
	 */
	private final boolean mRotateDrawableWhilePulling;
	/** Rotation of the drawable at rest; the flip style turns it 180 degrees from here. */
	private final float mBaseRotation;

	/**
	 * The constructor picks labels for the end, and the setters may replace them. A new label
	 * shows only when pullToRefresh, releaseToRefresh, refreshing or reset next runs.
	 */
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	/**
	 * @param mode
	 *            PULL_FROM_START for the header, PULL_FROM_END for the footer
	 * @param attrs
	 *            the widget's PullToRefresh attributes (PullToRefreshResource.styleable)
	 */
	public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, AnimationStyle animationStyle,
			TypedArray attrs) {
		super(context);
		mScrollDirection = scrollDirection;
		mAnimationStyle = animationStyle;
		// Any mode other than PULL_FROM_END counts as the start end.
		boolean start = mode != Mode.PULL_FROM_END;
		boolean vertical = scrollDirection == Orientation.VERTICAL;

		LayoutInflater.from(context).inflate(vertical ? PullToRefreshResource.layout.pull_to_refresh_header_vertical
				: PullToRefreshResource.layout.pull_to_refresh_header_horizontal, this);
		// The inflated layout must contain all these ids. The casts and the later calls depend on
		// them.
		mInnerLayout = (FrameLayout) findViewById(PullToRefreshResource.id.pull_to_refresh_fl_inner);
		mHeaderImage = (ImageView) mInnerLayout.findViewById(PullToRefreshResource.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mInnerLayout.findViewById(PullToRefreshResource.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mInnerLayout.findViewById(PullToRefreshResource.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) mInnerLayout.findViewById(PullToRefreshResource.id.pull_to_refresh_sub_text);

		// The content hugs the edge next to the refreshable view, so it appears first in a pull.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
		if (vertical) {
			lp.gravity = start ? Gravity.BOTTOM : Gravity.TOP;
		} else {
			lp.gravity = start ? Gravity.RIGHT : Gravity.LEFT;
		}
		// The worked cases are: vertical header 0, vertical footer 180, horizontal start -90,
		// horizontal end 90.
		mBaseRotation = (start ? 0f : 180f) + (vertical ? 0f : -90f);

		if (start) {
			mPullLabel = context.getString(PullToRefreshResource.string.pull_to_refresh_pull_label);
			mReleaseLabel = context.getString(PullToRefreshResource.string.pull_to_refresh_release_label);
			mRefreshingLabel = context.getString(PullToRefreshResource.string.pull_to_refresh_refreshing_label);
		} else {
			mPullLabel = context.getString(PullToRefreshResource.string.pull_to_refresh_from_bottom_pull_label);
			mReleaseLabel = context.getString(PullToRefreshResource.string.pull_to_refresh_from_bottom_release_label);
			mRefreshingLabel = context
					.getString(PullToRefreshResource.string.pull_to_refresh_from_bottom_refreshing_label);
		}

		// Only a set ptrHeaderBackground replaces the background; otherwise the background is left
		// as it is.
		Drawable background = attrs.getDrawable(PullToRefreshResource.styleable.PullToRefresh_ptrHeaderBackground);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		// A result of 0 means the attribute is absent, and the current text appearance stays.
		int appearance = attrs.getResourceId(PullToRefreshResource.styleable.PullToRefresh_ptrHeaderTextAppearance, 0);
		if (appearance != 0) {
			mHeaderText.setTextAppearance(context, appearance);
		}
		appearance = attrs.getResourceId(PullToRefreshResource.styleable.PullToRefresh_ptrSubHeaderTextAppearance, 0);
		if (appearance != 0) {
			mSubHeaderText.setTextAppearance(context, appearance);
		}
		// Colors are applied after the text appearances, so an explicit color wins over an
		// appearance's color.
		ColorStateList color = attrs.getColorStateList(PullToRefreshResource.styleable.PullToRefresh_ptrHeaderTextColor);
		if (color != null) {
			mHeaderText.setTextColor(color);
		}
		color = attrs.getColorStateList(PullToRefreshResource.styleable.PullToRefresh_ptrHeaderSubTextColor);
		if (color != null) {
			mSubHeaderText.setTextColor(color);
		}
		mRotateDrawableWhilePulling = attrs.getBoolean(
				PullToRefreshResource.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

		// ptrDrawable serves both ends; the end's own attribute (or its older name) wins over it.
		Drawable image = attrs.getDrawable(PullToRefreshResource.styleable.PullToRefresh_ptrDrawable);
		int own = start ? PullToRefreshResource.styleable.PullToRefresh_ptrDrawableStart
				: PullToRefreshResource.styleable.PullToRefresh_ptrDrawableEnd;
		int older = start ? PullToRefreshResource.styleable.PullToRefresh_ptrDrawableTop
				: PullToRefreshResource.styleable.PullToRefresh_ptrDrawableBottom;
		if (attrs.hasValue(own)) {
			image = attrs.getDrawable(own);
		} else if (attrs.hasValue(older)) {
			image = attrs.getDrawable(older);
		}
		// With no drawable attribute set, the default matches the style: the flip drawable for
		// FLIP and the rotate drawable otherwise.
		if (image == null) {
			image = context.getResources().getDrawable(
					animationStyle == AnimationStyle.FLIP ? PullToRefreshResource.drawable.pull_to_refresh_default_ptr_flip
							: PullToRefreshResource.drawable.pull_to_refresh_default_ptr_rotate);
		}
		setLoadingDrawable(image);
		// Runs last, so a new layout starts in the resting look with the labels and drawable
		// already set.
		reset();
	}

	/**
	 * Sets this layout's extent along the pull (height when vertical, width when horizontal), as
	 * PullToRefreshBase does while measuring. It only changes the layout params, so the caller
	 * measures again.
	 * 
	 * @return whether the extent changed
	 */
	public final boolean setPullExtent(int extent) {
		// With no layout params set yet, nothing changes and the result is false.
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			return false;
		}
		if (mScrollDirection == Orientation.VERTICAL) {
			// An equal extent returns false, so an unchanged size never reports a change.
			if (lp.height == extent) {
				return false;
			}
			lp.height = extent;
		} else {
			if (lp.width == extent) {
				return false;
			}
			lp.width = extent;
		}
		return true;
	}

	/** The size of the visible content along the pull: a pull past it releases to refresh. */
	public final int getContentSize() {
		// Reads the laid-out size of the inner content, so it is 0 until that content has had a
		// layout pass.
		return mScrollDirection == Orientation.VERTICAL ? mInnerLayout.getHeight() : mInnerLayout.getWidth();
	}

	/**
	 * Follows the pull while it is below the refresh point or past it.
	 * 
	 * @param scaleOfLayout
	 *            pulled distance divided by the content size
	 */
	public final void onPull(float scaleOfLayout) {
		if (mAnimationStyle == AnimationStyle.ROTATE && mRotateDrawableWhilePulling) {
			// With base 0, a pull of half the content size turns the drawable 0.5 × 180 = 90
			// degrees, and a full content size turns it 180. The scale has no cap here, so a
			// longer pull keeps turning it.
			mHeaderImage.setRotation(mBaseRotation + scaleOfLayout * PULL_ROTATION_DEGREES);
		}
	}

	public final void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		if (mAnimationStyle == AnimationStyle.FLIP) {
			// Animates back to the base angle from wherever a release flip left it. In the rotate
			// style, onPull sets the angle instead.
			mHeaderImage.animate().rotation(mBaseRotation).setDuration(FLIP_DURATION_MS);
		}
	}

	public final void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		if (mAnimationStyle == AnimationStyle.FLIP) {
			mHeaderImage.animate().rotation(mBaseRotation + 180f).setDuration(FLIP_DURATION_MS);
		}
	}

	public final void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		if (mAnimationStyle == AnimationStyle.FLIP) {
			// Stops any flip in progress, then hides the drawable and lets the progress bar take
			// its place.
			mHeaderImage.animate().cancel();
			mHeaderImage.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
		} else {
			// Spins about its own centre and repeats until reset clears it. The view animation
			// turns on top of whatever rotation onPull left.
			RotateAnimation spin = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			spin.setInterpolator(new LinearInterpolator());
			spin.setDuration(SPIN_DURATION_MS);
			spin.setRepeatCount(Animation.INFINITE);
			mHeaderImage.startAnimation(spin);
		}
	}

	/** Back to the resting look: pull label, drawable unturned, no spinner. */
	public final void reset() {
		mHeaderText.setText(mPullLabel);
		// Both the property animation and the view animation are stopped before the rotation is
		// set, so neither can change it afterwards.
		mHeaderImage.animate().cancel();
		mHeaderImage.clearAnimation();
		mHeaderImage.setRotation(mBaseRotation);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setLoadingDrawable(Drawable draw) {
		// Only the image changes; the style stays, so with FLIP the progress bar still replaces
		// the drawable while refreshing.
		mHeaderImage.setImageDrawable(draw);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
		mSubHeaderText.setTypeface(tf);
	}

	/** An empty label hides the sub label line. */
	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// TextUtils.isEmpty treats null and zero length the same, so both hide the line. The old
		// text stays in the view while it is hidden.
		if (TextUtils.isEmpty(label)) {
			mSubHeaderText.setVisibility(View.GONE);
		} else {
			mSubHeaderText.setText(label);
			mSubHeaderText.setVisibility(View.VISIBLE);
		}
	}

}
