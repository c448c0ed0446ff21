package com.dravador.ymcity.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Each loading layout gets its own labels, so pull and push modes can show different text. The
 * drawable, by contrast, is one instance for all states.
 */
public interface ILoadingLayout {

	/**
	 * Set the label shown at the top of the Loading Layout when Refresh action
	 * will be performed when released. The Label will be shown regardless of
	 * the mode of the Loading Layout, so you can provide a different label for
	 * Push mode and Pull mode.
	 * 
	 * @param releaseLabel
	 *            - Label to be shown
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the label shown at the top of the Loading Layout. The Label will be
	 * shown regardless of the mode of the Loading Layout, so you can provide a
	 * different label for Push mode and Pull mode.
	 * 
	 * @param pullLabel
	 *            - Label to be shown
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the label shown at the top of the Loading Layout when the view is
	 * refreshing. The Label will be shown regardless of the mode of the Loading
	 * Layout, so you can provide a different label for Push mode and Pull mode.
	 * 
	 * @param refreshingLabel
	 *            - Label to be shown
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the Drawable for the Loading Layout. The Drawable will be shown
	 * regardless of the state of the Loading Layout, so you can provide a
	 * different Drawable to represent different states
	 * 
	 * @param draw
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable draw);

	/**
	 * Set the Typeface for the Text Views
	 * 
	 * @param tf
	 *            - Typeface to set
	 */
	public void setTextTypeface(Typeface tf);
	/**
	 * Set the 'last updated' label
	 * 
	 * @param label
	 *            The label to set
	 */
	public void setLastUpdatedLabel(CharSequence label);

}
