package com.common.android.ui.flowIndicator;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow. This method will be invoked from the ViewFlow
	 * itself.
	 *
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Called with the new and previous scroll offsets, horizontal and vertical, in the order of
	 * View.onScrollChanged.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
