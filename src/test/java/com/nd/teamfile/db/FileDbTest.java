/*
 * Exercises FileDb directly. The tests cover a server refresh for one group, the order lists come
 * back in, lookups by file id, setting a local path, deleting by row key, and storing users. Each
 * test starts from a new FileDb instance.
 */
package com.nd.teamfile.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nd.teamfile.sdk.type.FileInfo;
import com.nd.teamfile.sdk.type.FileInfoList;
import com.nd.teamfile.sdk.type.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The team file table: a refresh from the server replaces a group's uploaded rows but keeps its
 * local rows still to upload; lists come newest first; user names are stored once.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDbTest {

    private FileDb db;

    @Before
    public void freshDb() throws Exception {
        // The singleton is cleared through reflection so that getInstance builds a new one on this
        // test's application instead of reusing the previous test's.
        Field f = FileDb.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        db = FileDb.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * A null fid marks a file not yet on the server; every row gets size 10 and uploader uid 7.
     */
    private static FileInfo file(String fid, String name, long gid, long time, int state) {
        FileInfo info = new FileInfo();
        info.setId(fid);
        info.setName(name);
        info.setGid(gid);
        info.setCreateTime(time);
        info.setState(state);
        info.setSize(10);
        info.setCreaterUid(7);
        return info;
    }

    @Test
    public void refreshKeepsPendingUploadsAndReplacesServerRows() {
        db.addFileInfo(file(null, "pending.txt", 5, 300, 0));
        db.addFileInfo(file("old", "old.txt", 5, 100, 1));
        db.addFileInfo(file("other", "other.txt", 6, 100, 1));

        FileInfoList server = new FileInfoList();
        server.add(file("a", "a.txt", 5, 200, 1));
        server.add(file("b", "b.txt", 5, 400, 1));
        server.add(file("skip", "skip.txt", 5, 500, 0));
        // After the refresh, group 5 holds a, b and pending. old is gone, skip (state 0 in the
        // server list) is not stored, and group 6's row is untouched.
        db.setFileInfoList(server, 5);

        FileInfoList group = db.getFileInfoList(5);
        assertEquals(3, group.size());
        // Newest create time comes first: b at 400, pending at 300, a at 200.
        assertEquals("b.txt", group.get(0).getName());
        assertEquals("pending.txt", group.get(1).getName());
        assertEquals("a.txt", group.get(2).getName());
        assertNull(db.getFileInfo("old"));
        assertEquals("other.txt", db.getFileInfo("other").getName());

        FileInfo last = db.getLastFileInfo();
        // b has both the newest time and the last place in the server list.
        assertEquals("b.txt", last.getName());
        db.setLocalPath("b", "/cache/b.txt");
        assertEquals("/cache/b.txt", db.getFileInfo("b").getLocalCachePath());
        // Deletion goes by the row's key id, not by the server fid.
        db.deleteFile(last.getKeyId());
        assertNull(db.getFileInfo("b"));
    }

    @Test
    public void aUserIsStoredOnceAndUnknownUsersAreNull() {
        UserInfo user = new UserInfo();
        user.setUid(9);
        user.setName("Li");
        db.addUser(user);
        user.setName("Wang");
        // The second add with the same uid does not overwrite the stored name.
        db.addUser(user);

        assertEquals("Li", db.getUser(9).getName());
        assertNull(db.getUser(10));
    }
}
