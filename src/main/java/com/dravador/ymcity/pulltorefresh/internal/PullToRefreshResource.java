/*
 * Collects the resource ids the pull-to-refresh widgets use into nested interfaces named like the
 * generated R classes, so their fields are implicitly public static final constants. Nearly every
 * value is copied straight from R. The exception is the styleable block, whose index constants are
 * written as literals and must be kept in step with the PullToRefresh array by hand.
 */
package com.dravador.ymcity.pulltorefresh.internal;

import com.dravador.ymcity.R;

/**
 * PullToRefresh's resources
 */
public interface PullToRefreshResource {

	/**
	 * Stands in for a generated styleable block: PullToRefresh is the attribute array to pass to
	 * obtainStyledAttributes, and each PullToRefresh_* constant is the index of that attribute in
	 * the resulting TypedArray, which follows the array's order.
	 */
	public interface styleable {
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		/**
		 * Bottom at 18 and Top at 17 are the last two array entries, so the indices run from 0 to
		 * 18 across 19 attributes, with none skipped or repeated.
		 */
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		/**
		 * Worked example: counting from 0, the array lists ptrRefreshableViewBackground,
		 * ptrHeaderBackground, ptrHeaderTextColor and ptrHeaderSubTextColor, then ptrMode, so
		 * ptrMode sits at position 4 and the mode is read from index 4.
		 */
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

		/**
		 * Positions here define the indices above. Moving or inserting an entry shifts every later
		 * attribute and makes the literals read the wrong value, so a new attribute belongs at the
		 * end, with a constant equal to the array's old length, currently 19.
		 */
		public static final int[] PullToRefresh = { R.attr.ptrRefreshableViewBackground, R.attr.ptrHeaderBackground,
				R.attr.ptrHeaderTextColor, R.attr.ptrHeaderSubTextColor, R.attr.ptrMode, R.attr.ptrShowIndicator,
				R.attr.ptrDrawable, R.attr.ptrDrawableStart, R.attr.ptrDrawableEnd, R.attr.ptrOverScroll,
				R.attr.ptrHeaderTextAppearance, R.attr.ptrSubHeaderTextAppearance, R.attr.ptrAnimationStyle,
				R.attr.ptrScrollingWhileRefreshingEnabled, R.attr.ptrListViewExtrasEnabled,
				R.attr.ptrRotateDrawableWhilePulling, R.attr.ptrAdapterViewBackground, R.attr.ptrDrawableTop,
				R.attr.ptrDrawableBottom };
	}

	/**
	 * Slide-in and slide-out animation ids, each the same value as the R.anim entry of the same
	 * name.
	 */
	public interface anim {
		public static final int slide_in_from_bottom = R.anim.slide_in_from_bottom;
		public static final int slide_in_from_top = R.anim.slide_in_from_top;
		public static final int slide_out_to_bottom = R.anim.slide_out_to_bottom;
		public static final int slide_out_to_top = R.anim.slide_out_to_top;
	}

	/**
	 * The same attribute ids as the styleable array, under their plain names and in alphabetical
	 * order, which says nothing about array positions.
	 */
	public interface attr {
		public static final int ptrAdapterViewBackground = R.attr.ptrAdapterViewBackground;
		public static final int ptrAnimationStyle = R.attr.ptrAnimationStyle;
		public static final int ptrDrawable = R.attr.ptrDrawable;
		public static final int ptrDrawableBottom = R.attr.ptrDrawableBottom;
		public static final int ptrDrawableEnd = R.attr.ptrDrawableEnd;
		public static final int ptrDrawableStart = R.attr.ptrDrawableStart;
		public static final int ptrDrawableTop = R.attr.ptrDrawableTop;
		public static final int ptrHeaderBackground = R.attr.ptrHeaderBackground;
		public static final int ptrHeaderSubTextColor = R.attr.ptrHeaderSubTextColor;
		public static final int ptrHeaderTextAppearance = R.attr.ptrHeaderTextAppearance;
		public static final int ptrHeaderTextColor = R.attr.ptrHeaderTextColor;
		public static final int ptrListViewExtrasEnabled = R.attr.ptrListViewExtrasEnabled;
		public static final int ptrMode = R.attr.ptrMode;
		public static final int ptrOverScroll = R.attr.ptrOverScroll;
		public static final int ptrRefreshableViewBackground = R.attr.ptrRefreshableViewBackground;
		public static final int ptrRotateDrawableWhilePulling = R.attr.ptrRotateDrawableWhilePulling;
		public static final int ptrScrollingWhileRefreshingEnabled = R.attr.ptrScrollingWhileRefreshingEnabled;
		public static final int ptrShowIndicator = R.attr.ptrShowIndicator;
		public static final int ptrSubHeaderTextAppearance = R.attr.ptrSubHeaderTextAppearance;
	}

	/**
	 * Dimension ids for the indicator's corner radius and its two paddings.
	 */
	public interface dimen {
		public static final int pull_to_refresh_indicator_corner_radius = R.dimen.pull_to_refresh_indicator_corner_radius;
		public static final int pull_to_refresh_indicator_internal_padding = R.dimen.pull_to_refresh_indicator_internal_padding;
		public static final int pull_to_refresh_indicator_right_padding = R.dimen.pull_to_refresh_indicator_right_padding;
	}

	/**
	 * Drawable ids: two default pull drawables, one flip and one rotate, plus the indicator arrow
	 * and its top and bottom backgrounds.
	 */
	public interface drawable {
		public static final int pull_to_refresh_default_ptr_flip = R.drawable.pull_to_refresh_default_ptr_flip;
		public static final int pull_to_refresh_default_ptr_rotate = R.drawable.pull_to_refresh_default_ptr_rotate;
		public static final int pull_to_refresh_indicator_arrow = R.drawable.pull_to_refresh_indicator_arrow;
		public static final int pull_to_refresh_indicator_bg_bottom = R.drawable.pull_to_refresh_indicator_bg_bottom;
		public static final int pull_to_refresh_indicator_bg_top = R.drawable.pull_to_refresh_indicator_bg_top;
	}

	/**
	 * View ids: five pull_to_refresh_* ids plus ids named gridview, scrollview, viewpager and
	 * webview.
	 */
	public interface id {
		public static final int gridview = R.id.gridview;
		public static final int pull_to_refresh_fl_inner = R.id.pull_to_refresh_fl_inner;
		public static final int pull_to_refresh_image = R.id.pull_to_refresh_image;
		public static final int pull_to_refresh_progress = R.id.pull_to_refresh_progress;
		public static final int pull_to_refresh_sub_text = R.id.pull_to_refresh_sub_text;
		public static final int pull_to_refresh_text = R.id.pull_to_refresh_text;
		public static final int scrollview = R.id.scrollview;
		public static final int viewpager = R.id.viewpager;
		public static final int webview = R.id.webview;
	}

	/**
	 * Header layout ids, one horizontal and one vertical.
	 */
	public interface layout {
		public static final int pull_to_refresh_header_horizontal = R.layout.pull_to_refresh_header_horizontal;
		public static final int pull_to_refresh_header_vertical = R.layout.pull_to_refresh_header_vertical;
	}

	/**
	 * Label string ids in two sets of pull, refreshing and release labels, one plain and one
	 * prefixed from_bottom.
	 */
	public interface string {
		public static final int pull_to_refresh_from_bottom_pull_label = R.string.pull_to_refresh_from_bottom_pull_label;
		public static final int pull_to_refresh_from_bottom_refreshing_label = R.string.pull_to_refresh_from_bottom_refreshing_label;
		public static final int pull_to_refresh_from_bottom_release_label = R.string.pull_to_refresh_from_bottom_release_label;
		public static final int pull_to_refresh_pull_label = R.string.pull_to_refresh_pull_label;
		public static final int pull_to_refresh_refreshing_label = R.string.pull_to_refresh_refreshing_label;
		public static final int pull_to_refresh_release_label = R.string.pull_to_refresh_release_label;
	}

}
