/*
 * Checks the forum's comment store against an in-memory SQLite database under Robolectric.
 * Comments are written with insertComment, read back per post with queryComments(post, limit) and
 * removed with deleteComment. The second test goes through the subscribed-post list: trimming it
 * with cleanMyRssList must keep the comments of posts it keeps and drop comments of posts it does
 * not hold. Each test builds its own DAO objects, and every DAO depends on the static
 * ForumConfig.callback that setUp installs first.
 */
package com.nd.android.forumsdk.business.db.dao.impl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.PostWithActiveBean;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.android.forumsdk.business.com.httptool.IGetConfig;
import com.nd.android.forumsdk.business.constant.ForumConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The forum's comment cache on SQLite: one row per comment id, read back by its post.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDaoImplTest {

    /**
     * Runs before each test and replaces the static configuration callback, so DAOs created
     * afterwards see uid 42 and the Robolectric application context. Every other value is an empty
     * string, zero or null.
     */
    @Before
    public void setUp() {
        final Context ctx = RuntimeEnvironment.getApplication();
        ForumConfig.callback = new IGetConfig() {
            public String getSid() { return ""; }
            public String getNewSid() { return ""; }
            public long getUid() { return 42L; }
            public Context getContext() { return ctx; }
            public String getCloudID() { return ""; }
            public long getAppId() { return 0L; }
            public String getForumApiKey() { return ""; }
            public String getFileDownloadUrl(long userId, int append) { return null; }
        };
    }

    /**
     * Builds a comment with the given id (tid), post (root_tid) and text. It always carries the
     * same nested user (uid 8) and one file (fid 77), so a read can show whether the nested
     * objects come back intact.
     */
    private static PostInfoBean comment(long tid, long root, String content) {
        PostInfoBean c = new PostInfoBean();
        c.setTid(tid);
        c.setRoot_tid(root);
        c.setContent(content);
        UserInfoBean u = new UserInfoBean();
        u.setUid(8);
        u.setNickname("amy");
        c.setUser_info(u);
        FileInfoBean f = new FileInfoBean();
        f.setFid(77);
        c.setFile_info(Arrays.asList(f));
        return c;
    }

    @Test
    public void commentsAreKeptOncePerIdAndReadByPost() {
        CommentDaoImpl dao = new CommentDaoImpl();
        dao.insertComment(comment(1, 100, "first"));
        dao.insertComment(comment(2, 100, "second"));
        dao.insertComment(comment(3, 200, "other post"));
        // Inserts id 1 a second time with new text. The assertions below expect this to replace
        // the row, so post 100 still has two comments and comment 1 reads "first, edited".
        dao.insertComment(comment(1, 100, "first, edited"));

        // Only comments whose root is 100 come back, so comment 3 on post 200 is left out. The
        // order of rows is not asserted, which is why the next lines pick comment 1 by its tid.
        List<PostInfoBean> onPost = dao.queryComments(100, 20);
        assertEquals(2, onPost.size());
        PostInfoBean first = onPost.get(0).getTid() == 1 ? onPost.get(0) : onPost.get(1);
        assertEquals("first, edited", first.getContent());
        assertEquals("amy", first.getUser_info().getNickname());
        assertEquals(77L, first.getFile_info().get(0).getFid());
        // The second argument caps the count. Post 100 holds two comments, but a limit of 1
        // returns one.
        assertEquals(1, dao.queryComments(100, 1).size());

        // Deleting by comment id removes one row from post 100 and leaves post 200's comment
        // untouched.
        dao.deleteComment(2);
        assertEquals(1, dao.queryComments(100, 20).size());
        assertEquals(1, dao.queryComments(200, 20).size());
    }

    @Test
    public void trimmingTheCachedListKeepsTheCommentsOfKeptPosts() {
        // Post 100 is a top-level entry (root 0) and carries its two comments inside post_info.
        // Comment 3 is stored separately for post 200, which the list never holds.
        PostInfoBean post = comment(100, 0, "post");
        post.setPost_info(Arrays.asList(comment(1, 100, "first"), comment(2, 100, "second")));
        PostWithActiveBean row = new PostWithActiveBean();
        row.setPost(post);
        MyRssListDaoImpl list = new MyRssListDaoImpl();
        list.insertMyRssListSingle(row);
        new CommentDaoImpl().insertComment(comment(3, 200, "orphan"));

        // Trims the list to at most 20 posts. Post 100 is kept, so its two comments must survive,
        // and the comment of post 200 is expected to be gone.
        list.cleanMyRssList(20);

        assertEquals(2, list.getMyRssList(20).getPosts().get(0).getPost().getPost_info().size());
        assertEquals(0, new CommentDaoImpl().queryComments(200, 20).size());
    }
}
