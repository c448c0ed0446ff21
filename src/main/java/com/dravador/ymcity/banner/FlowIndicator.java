/*
 * Indicator contract: gets its ViewFlow, scroll offsets and inherited switch callbacks.
 */
package com.dravador.ymcity.banner;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);

}
