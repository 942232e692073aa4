/*
 * Checks how the SwitchUserReloadManager singleton, which keeps a reload flag per tab, drives a
 * tab's TabUIRefresh when that tab's activity checks for a user switch. The fake "me" tab writes
 * each callback's name into calls, so the order clear, load, refresh and how often they ran can be
 * compared as one string.
 */
package com.product.android.business.switchUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchUserReloadManagerTest {

    /**
     * Callback names in call order; JUnit makes a new test instance per test, so each test starts
     * with an empty list.
     */
    private final List<String> calls = new ArrayList<String>();

    private final TabUIRefresh meTab = new TabUIRefresh() {
        public SwitchUserReloadManager.TabIdentifier getTabIdentifier() {
            return SwitchUserReloadManager.TabIdentifier.TAB_ME;
        }

        public void clearOldAccountUI() {
            calls.add("clear");
        }

        public void loadDataToMemory() {
            calls.add("load");
        }

        public void refreshWhenSwitchUser() {
            calls.add("refresh");
        }
    };

    @Test
    public void switchedUser_eachTabReloadsOnceWhenItComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Flags every tab, TAB_ME and TAB_CHAT included.
        SwitchUserReloadManager.INSTANCE.setAllReloadFlag();

        SwitchUserReloadManager.tabActivityCheckUserSwitch(activity, meTab);
        // The second check finds TAB_ME's flag already cleared by the first, so it calls nothing
        // and the list holds a single round.
        SwitchUserReloadManager.tabActivityCheckUserSwitch(activity, meTab);

        assertEquals("[clear, load, refresh]", calls.toString());
        // Checking TAB_ME leaves the other tabs' flags set until their own activities check.
        assertTrue(SwitchUserReloadManager.INSTANCE.isReloadFlag(SwitchUserReloadManager.TabIdentifier.TAB_CHAT));
    }

    @Test
    public void finishingTab_keepsItsMarkForLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SwitchUserReloadManager.INSTANCE.setReloadFlag(SwitchUserReloadManager.TabIdentifier.TAB_ME, true);
        // A finishing activity turns the check into a no-op: no callbacks run, and TAB_ME keeps
        // its flag for a later check.
        activity.finish();

        SwitchUserReloadManager.tabActivityCheckUserSwitch(activity, meTab);

        assertEquals(0, calls.size());
        assertTrue(SwitchUserReloadManager.INSTANCE.isReloadFlag(SwitchUserReloadManager.TabIdentifier.TAB_ME));
    }
}
