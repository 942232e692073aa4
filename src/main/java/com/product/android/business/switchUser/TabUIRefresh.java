/*
 * Steps a tab screen implements to swap to a new account. SwitchUserReloadManager calls
 * getTabIdentifier to find the tab's mark, then clearOldAccountUI, loadDataToMemory and
 * refreshWhenSwitchUser in that order.
 */
package com.product.android.business.switchUser;

/**
 * A tab screen that must drop the old account's content and reload after the user is switched.
 */
public interface TabUIRefresh {
	/**
	 * Tells the manager which tab's mark to check and clear.
	 */
	SwitchUserReloadManager.TabIdentifier getTabIdentifier();

	void clearOldAccountUI();

	/** Loads the new account's data before the tab refreshes; tabs that load while refreshing keep this. */
	default void loadDataToMemory() {
	}

	void refreshWhenSwitchUser();
}
