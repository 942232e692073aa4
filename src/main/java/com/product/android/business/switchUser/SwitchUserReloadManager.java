/*
 * Process-wide enum singleton holding the set of tabs that still need a reload after a user
 * switch. A switch marks all tabs. Each tab calls tabActivityCheckUserSwitch when it shows, which
 * clears its mark and runs the TabUIRefresh steps in a fixed order. The methods are synchronized
 * because the set is shared.
 */
package com.product.android.business.switchUser;

import android.app.Activity;

import java.util.EnumSet;

/**
 * Remembers which tab screens still show the previous user's data: a user switch marks every tab,
 * and each tab, when it comes back, reloads once and clears its mark.
 */
public enum SwitchUserReloadManager {
	INSTANCE;

	public enum TabIdentifier {
		TAB_CHAT, TAB_ME, TAB_WATER_FALL
	}

	/**
	 * A tab is in the set while it still shows the old user's data. The set starts empty, so
	 * nothing reloads before the first switch.
	 */
	private final EnumSet<TabIdentifier> mReloadFlags = EnumSet.noneOf(TabIdentifier.class);

	/** Marks every tab for reload, after the user was switched. */
	public synchronized void setAllReloadFlag() {
		mReloadFlags.addAll(EnumSet.allOf(TabIdentifier.class));
	}

	public synchronized void setReloadFlag(TabIdentifier tab, boolean reload) {
		if (reload) {
			mReloadFlags.add(tab);
		} else {
			mReloadFlags.remove(tab);
		}
	}

	public synchronized boolean isReloadFlag(TabIdentifier tab) {
		return mReloadFlags.contains(tab);
	}

	/**
	 * When the tab of tabUI is marked, clears the old account's content, loads the new account's
	 * data, refreshes the tab and clears the mark.
	 */
	public static void tabActivityCheckUserSwitch(Activity activity, TabUIRefresh tabUI) {
		TabIdentifier tab = tabUI.getTabIdentifier();
		// A null or finishing activity skips the work and keeps the mark, so the reload happens
		// the next time the tab shows.
		if (activity != null && !activity.isFinishing() && INSTANCE.isReloadFlag(tab)) {
			// The mark is cleared before the callbacks, so the tab reloads only once per switch.
			INSTANCE.setReloadFlag(tab, false);
			// Old content is dropped first, then new data is loaded, then the tab redraws from it;
			// each step relies on the one before it.
			tabUI.clearOldAccountUI();
			tabUI.loadDataToMemory();
			tabUI.refreshWhenSwitchUser();
		}
	}
}
