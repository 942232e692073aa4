/*
 * Walks the class group's shared files through their screens, starting from a seeded login and the
 * chat module's entry to the file list. The first test lists the group's files, uploads a new one
 * through the storage list and file explorer, downloads an existing one, and deletes the uploaded
 * one. The second test downloads a file, then cuts the network and checks that a tap opens the
 * local copy. Results between the picker screens are handed back by the test itself, in the order
 * the activities were started. The two static helpers find a file's row by name and the downloaded
 * copy behind it.
 */
package com.nd.teamfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.oap.jmedu.R;
import com.nd.teamfile.sdk.type.FileExplorerInfo;
import com.nd.teamfile.sdk.type.FileInfo;
import com.nd.teamfile.ui.FileListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The class group's files as a seeded student works them, through the screens, against the stand-in group share. */
@RunWith(RobolectricTestRunner.class)
public class TeamFileTest {

    /** The local copy the list shows for a file, once its download is done. */
    private static File downloaded(ListAdapter files, String name) {
        // Returns null when the row is absent, when the row has no local cache path, or when that
        // file is missing or still empty, since File.length gives 0 for a missing file.
        int i = row(files, name);
        String path = i < 0 ? null : ((FileInfo) files.getItem(i)).getLocalCachePath();
        return path != null && new File(path).length() > 0 ? new File(path) : null;
    }

    private static int row(ListAdapter files, String name) {
        // The adapter may also hold rows that are not FileInfo, such as the list's header rows,
        // and those are skipped. The index returned is an adapter position usable with
        // performItemClick.
        for (int i = 0; i < files.getCount(); i++) {
            if (files.getItem(i) instanceof FileInfo && ((FileInfo) files.getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        // -1 when no row has that exact name.
        return -1;
    }

    @Test
    public void aFileIsUploadedListedDownloadedAndDeleted() throws Exception {
        Activity frame = SeededLogin.as("student1", "secret1");
        // the group info screen's "share" row hands the class group's gid and category to the chat module
        ContactCallOtherModel.ChatEntry.toChatFileListActivity(frame, 50, 1, 9001);
        // The file list is built from the intent the chat entry started; Robolectric does not
        // launch it on its own.
        Activity list = SeededLogin.open(shadowOf(frame).getNextStartedActivity());
        assertTrue(list instanceof FileListActivity);
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.file_list_view)).getRefreshableView();
        // The list fills over the network, so the first name is waited for; the second is then
        // checked at once as part of the same load.
        SeededLogin.waitFor(() -> row(view.getAdapter(), "作业.txt") >= 0, 5000);
        assertTrue(row(view.getAdapter(), "课程表.txt") >= 0);
        // Before the upload the usage text starts with 51. The wait after the upload needs it to
        // start with 67, so the new file must be counted in this label.
        assertTrue(((TextView) list.findViewById(R.id.capacity_usage)).getText().toString().startsWith("51"));

        // upload: the add button's local-file picker, the storage's folder, a file checked and sent
        list.findViewById(R.id.add_upload_file).performClick();
        // Kept because the result coming back to the list must be delivered for this same intent.
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity storage = SeededLogin.open(pick);
        ((ListView) storage.findViewById(R.id.fm_localfile_lv)).performItemClick(null, 0, 0);
        // The storage row opens the explorer for a result, with the folder to browse passed in
        // CUR_PATH.
        Intent browse = shadowOf(storage).getNextStartedActivityForResult().intent;
        // The file is written into that folder before the explorer opens, so its first listing
        // includes it.
        Files.write(new File(browse.getStringExtra("CUR_PATH"), "笔记.txt").toPath(), "第一章 要点".getBytes(StandardCharsets.UTF_8));
        Activity files = SeededLogin.open(browse);
        ListView local = (ListView) files.findViewById(R.id.lvFileList);
        for (int i = 0; i < local.getAdapter().getCount(); i++) {
            if ("笔记.txt".equals(((FileExplorerInfo) local.getAdapter().getItem(i)).fileName)) {
                // A click on the row checks it for sending; rows are matched by name, not by
                // position.
                local.performItemClick(null, i, i);
            }
        }
        files.findViewById(R.id.btnSendFiles).performClick();
        // Robolectric does not pass results between activities on its own. The explorer's result
        // therefore goes to the storage list first, and then the storage list's result goes to the
        // file list.
        shadowOf(storage).receiveResult(browse, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        shadowOf(list).receiveResult(pick, shadowOf(storage).getResultCode(), shadowOf(storage).getResultIntent());
        SeededLogin.waitFor(() -> ((TextView) list.findViewById(R.id.capacity_usage)).getText().toString().startsWith("67"), 5000);
        // State 1 is the state FileDbTest gives to rows already on the server.
        assertEquals(1, ((FileInfo) view.getAdapter().getItem(row(view.getAdapter(), "笔记.txt"))).getState());

        int timetable = row(view.getAdapter(), "课程表.txt");
        // A tap on a file with no local copy starts its download.
        view.performItemClick(null, timetable, timetable);
        SeededLogin.waitFor(() -> downloaded(view.getAdapter(), "课程表.txt") != null, 5000);
        assertEquals("星期一：语文 数学 英语\n",
                new String(Files.readAllBytes(downloaded(view.getAdapter(), "课程表.txt").toPath()), StandardCharsets.UTF_8));

        int notes = row(view.getAdapter(), "笔记.txt");
        // The long-click listener is called directly with the list and the row position. The first
        // item of the dialog it opens is then chosen, and the row must leave the list.
        view.getOnItemLongClickListener().onItemLongClick(view, null, notes, notes);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SeededLogin.waitFor(() -> row(view.getAdapter(), "笔记.txt") < 0, 5000);
        assertEquals(-1, row(view.getAdapter(), "笔记.txt"));
    }
    @Test
    public void aDownloadedFileOpensWithoutANetwork() throws Exception {
        Activity frame = SeededLogin.as("student1", "secret1");
        ContactCallOtherModel.ChatEntry.toChatFileListActivity(frame, 50, 1, 9001);
        Activity list = SeededLogin.open(shadowOf(frame).getNextStartedActivity());
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.file_list_view)).getRefreshableView();
        SeededLogin.waitFor(() -> row(view.getAdapter(), "课程表.txt") >= 0, 5000);
        int timetable = row(view.getAdapter(), "课程表.txt");
        view.performItemClick(null, timetable, timetable);
        SeededLogin.waitFor(() -> downloaded(view.getAdapter(), "课程表.txt") != null, 5000);

        // offline now: a tap on the downloaded file opens its local copy
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Cleared so that the next started activity read below is the one this tap starts, not one
        // left over from the download.
        shadowOf(list).clearNextStartedActivities();
        // The position is looked up again because the list may have been rebuilt since the
        // download.
        timetable = row(view.getAdapter(), "课程表.txt");
        view.performItemClick(null, timetable, timetable);
        Intent open = shadowOf(list).getNextStartedActivity();
        // A missing intent fails this assertion instead of throwing on the next line.
        assertEquals(Intent.ACTION_VIEW, open == null ? null : open.getAction());
        assertEquals(downloaded(view.getAdapter(), "课程表.txt").getPath(), open.getData().getPath());
    }
}
