package com.nd.teamfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.oap.jmedu.R;
import com.nd.teamfile.sdk.type.FileInfo;
import com.nd.teamfile.ui.FileListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The class group's files as a seeded student works them, through the screens, against the stand-in group share. */
@RunWith(RobolectricTestRunner.class)
public class TeamFileJobsTest {

    private static int row(ListAdapter files, String name) {
        for (int i = 0; i < files.getCount(); i++) {
            if (files.getItem(i) instanceof FileInfo && ((FileInfo) files.getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theGroupsFilesAreListedWithTheirSpaceAndMineDeleted() throws Exception {
        Activity frame = SeededLogin.as("student1", "secret1");
        // the group info screen's "share" row hands the class group's gid and category to the chat module
        ContactCallOtherModel.ChatEntry.toChatFileListActivity(frame, 50, 1, 9001);
        Activity list = SeededLogin.open(shadowOf(frame).getNextStartedActivity());
        assertTrue(list instanceof FileListActivity);
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.file_list_view)).getRefreshableView();
        SeededLogin.waitFor(() -> row(view.getAdapter(), "作业.txt") >= 0, 5000);
        assertTrue(row(view.getAdapter(), "课程表.txt") >= 0);
        assertTrue(((TextView) list.findViewById(R.id.capacity_usage)).getText().toString().startsWith("51"));

        int homework = row(view.getAdapter(), "作业.txt");
        view.getOnItemLongClickListener().onItemLongClick(view, null, homework, homework);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SeededLogin.waitFor(() -> row(view.getAdapter(), "作业.txt") < 0, 5000);
        assertEquals(-1, row(view.getAdapter(), "作业.txt"));
    }
}
