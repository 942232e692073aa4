/*
 * Registers the real chat interface implementation under module 2, calls the contact module's
 * group-files entry from a plain Activity, and checks the Intent it starts. The registration lives
 * in the process-wide CommonInterfaceManager singleton, so it is replaced with null after each
 * test.
 */
package com.nd.teamfile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.u.commonInterfaceImpl.ChatCommonInterImpl;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.product.android.commonInterface.CommonInterfaceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The group manager screens' "group files" entry reaches the team file list for that group
 * through the chat module's interface (module 2, id 22016).
 */
@RunWith(RobolectricTestRunner.class)
public class FileListActivityEntryTest {

    @After
    public void unregister() {
        // Registers null under module 2 in place of the observer the test set, so it is not
        // reached by later tests in the same JVM.
        CommonInterfaceManager.INSTANCE.registStateObserver(2, null);
    }

    @Test
    public void groupFilesOpenTheTeamFileListForTheGroup() {
        CommonInterfaceManager.INSTANCE.registStateObserver(2, new ChatCommonInterImpl());
        Activity groupManager = Robolectric.buildActivity(Activity.class).setup().get();

        // Of the arguments 7, 3 and 880001, only 3 (as "category") and 880001 (as "gid") are
        // checked in the started Intent.
        ContactCallOtherModel.ChatEntry.toChatFileListActivity(groupManager, 7L, 3, 880001L);

        // Robolectric records the Intent instead of opening the screen, and getNextStartedActivity
        // returns it.
        Intent files = shadowOf(groupManager).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), files.getComponent().getClassName());
        assertEquals(880001L, files.getLongExtra("gid", 0));
        assertEquals(3, files.getIntExtra("category", -1));
    }
}
