/*
 * Sends a folder through the storage list into the file explorer, picks one file there and carries
 * its path back. The storage list is started with a map of folders and opens the explorer for a
 * result when a row is clicked. The test builds the explorer from that intent, checks its listing
 * and order, and relays the explorer's result back to the storage list.
 */
package com.nd.teamfile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.nd.teamfile.R;
import com.product.android.business.ApplicationVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Picking local files to send: the storage list opens the file explorer on the card's folder,
 * folders come first and hidden files are left out, and the checked files go back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class FMLocalFileActivityTest {

    @Test
    public void pickFilesFromTheSdCard() throws Exception {
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
        // The folder holds a subfolder named zfolder, the files b.txt and a.txt, and the dot-named
        // .hidden.
        File card = new File(RuntimeEnvironment.getApplication().getFilesDir(), "card");
        new File(card, "zfolder").mkdirs();
        // zfolder sorts last by name, so finding it at position 0 shows that folders are put first
        // rather than sorted among the files.
        for (String name : new String[] {"b.txt", "a.txt", ".hidden"}) {
            FileWriter w = new FileWriter(new File(card, name));
            w.write("data");
            w.close();
        }

        HashMap<Integer, String> dirs = new HashMap<Integer, String>();
        // One map entry gives the storage list one row; its value is the folder the explorer must
        // open.
        dirs.put(257, card.getPath());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FMLocalFileActivity.class);
        start.putExtra(FMLocalFileActivity.PATH_DIRS, dirs);
        FMLocalFileActivity storage = Robolectric.buildActivity(FMLocalFileActivity.class, start).setup().get();
        ListView roots = (ListView) storage.findViewById(R.id.fm_localfile_lv);
        assertEquals(1, roots.getAdapter().getCount());
        roots.performItemClick(null, 0, 0);

        Intent explore = shadowOf(storage).getNextStartedActivityForResult().intent;
        assertEquals(card.getPath(), explore.getStringExtra("CUR_PATH"));

        ActivityController<FileExplorerActivity> controller = Robolectric.buildActivity(FileExplorerActivity.class, explore).setup();
        FileExplorerActivity explorer = controller.get();
        // Runs work posted during setup so the listing is filled before it is read.
        ShadowLooper.idleMainLooper();
        ListView files = (ListView) explorer.findViewById(R.id.lvFileList);
        // Three rows: zfolder, then the two text files; .hidden is left out.
        assertEquals(3, files.getAdapter().getCount());
        assertTrue(((com.nd.teamfile.sdk.type.FileExplorerInfo) files.getAdapter().getItem(0)).IsDir);
        // Position 1 is the first file after the folder. The returned path shows it is a.txt, so
        // files are ordered by name and not by the order they were written.
        files.performItemClick(null, 1, 1);
        ((Button) explorer.findViewById(R.id.btnSendFiles)).performClick();

        assertTrue(explorer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
        Intent picked = shadowOf(explorer).getResultIntent();
        ArrayList<String> paths = picked.getStringArrayListExtra("paths");
        assertEquals(1, paths.size());
        assertEquals(new File(card, "a.txt").getAbsolutePath(), paths.get(0));

        // Robolectric does not deliver the result itself. Given RESULT_OK, the storage list
        // finishes with RESULT_FIRST_USER and passes the paths on.
        shadowOf(storage).receiveResult(explore, Activity.RESULT_OK, picked);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(storage).getResultCode());
        assertNotNull(shadowOf(storage).getResultIntent().getStringArrayListExtra("paths"));
    }
}
