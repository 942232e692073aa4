package com.common.android.ui.flowIndicator;

/**
 * Supplies the text shown for each page position of the indicator.
 */
public interface TitleProvider {

	/**
	 * Returns the title of the View at position
	 */
	public String getTitle(int position);
}
