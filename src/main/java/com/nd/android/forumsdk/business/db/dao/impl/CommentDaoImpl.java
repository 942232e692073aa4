/*
 * Caches comment posts in the SQLite table forum_rss_comments, using the database returned by
 * ForumDBHelper.getDB(). insertComment upserts one comment by tid, and bean2ContentValue flattens
 * its nested user, scope, file and reply data into columns. queryComments fetches the comments
 * that share a root_tid, earliest insert_time first, and cursor2List rebuilds beans from those
 * rows. clearInvalidComment deletes comments whose root post is not in forum_rss_posts, which ties
 * this table to that one.
 */
package com.nd.android.forumsdk.business.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.android.forumsdk.business.db.dao.ICommentDao;
import com.nd.android.forumsdk.business.db.dbtool.ForumDBHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentDaoImpl implements ICommentDao {

    private static final String TAG = "CommentDaoImpl";

    @Override
    public long insertComment(PostInfoBean comment) {

        if (comment == null) {
            return -1;
        }

        SQLiteDatabase db = ForumDBHelper.getDB();
        Cursor c = null;
        long nReturn = 0;

        try {

            c = db.query("forum_rss_comments", new String[]{"tid"}, "tid=?",new String[]{ comment.getTid() + "" }, null, null, null);

            if (c != null && c.getCount() > 0) {
                // An update rewrites only the columns bean2ContentValue supplies. Columns it omits
                // (user, scope, files or replies when they are null or empty) keep their stored
                // values.
                nReturn = db.update("forum_rss_comments", bean2ContentValue(comment), "tid=?",new String[]{ comment.getTid() + "" });
            } else {
                nReturn = db.insert("forum_rss_comments", null, bean2ContentValue(comment));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return nReturn;
    }

    @Override
    public long deleteComment(int tid) {
        SQLiteDatabase db = ForumDBHelper.getDB();
        long nReturn = db.delete("forum_rss_comments", "tid = ?", new String[]{tid + ""});
        return nReturn;
    }

    @Override
    public List<PostInfoBean> queryComments(long postID, int limit) {

        if (limit < 1) {
            return null;
        }

        Cursor c = null;
        ArrayList<PostInfoBean> oData = null;
        try {
            SQLiteDatabase db = ForumDBHelper.getDB();

            // A null projection selects all columns, which cursor2List needs because it looks each
            // one up with getColumnIndexOrThrow. Ordering by insert_time with no direction sorts
            // ascending, so the earliest-saved comments come first; with 50 matching rows and
            // limit 20, the first 20 saved are returned.
            c = db.query("forum_rss_comments",
                    null,
                    "root_tid=?",
                    new String[]{postID + ""},
                    null,
                    null, "insert_time",
                    limit + "");
            oData = cursor2List(c);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,e.getMessage());
        } finally {
            // The cursor is closed only after cursor2List has copied every row into beans.
            if (c != null) {
                c.close();
            }
        }

        return oData;
    }

    @Override
    public long clearInvalidComment() {
        SQLiteDatabase db = ForumDBHelper.getDB();
        // Deletes every comment whose root_tid is absent from forum_rss_posts; returns the number
        // of rows removed.
        String where = "root_tid NOT IN ( SELECT tid AS tid FROM forum_rss_posts)";
        // The where clause has no placeholders, so the argument array is empty.
        long nReturn = db.delete("forum_rss_comments", where, new String[]{});
        return nReturn;
    }

    /**
     * Flattens a comment into column values; a null comment yields an empty ContentValues. Nested
     * user and scope fields become prefixed columns, and the file and reply lists become
     * comma-joined ids.
     */
    private ContentValues bean2ContentValue(PostInfoBean comment) {

        ContentValues oContentValue = new ContentValues();
        if (comment != null) {
            // Stamped on every insert and update, so re-saving an existing tid moves it later in
            // queryComments order.
            oContentValue.put("insert_time", System.currentTimeMillis());
            oContentValue.put("tid", comment.getTid());
            oContentValue.put("root_tid", comment.getRoot_tid());
            oContentValue.put("unit_id", comment.getUnit_id());
            oContentValue.put("content", comment.getContent());
            oContentValue.put("article", comment.getArticle());
            oContentValue.put("more_content", comment.getMore_content());
            oContentValue.put("title", comment.getTitle());
            oContentValue.put("post_time", comment.getPost_time());
            oContentValue.put("from_string", comment.getFrom_string());
            oContentValue.put("at_uids", comment.getAt_uids());
            oContentValue.put("floor", comment.getFloor());
            oContentValue.put("praises", comment.getPraises());
            oContentValue.put("praised", comment.getPraised());
            oContentValue.put("replys", comment.getReplys());
            oContentValue.put("heat", comment.getHeat());

            // Skipped when the user is absent: an insert then leaves these columns unset and an
            // update keeps their old values.
            if (comment.getUser_info() != null) {
                oContentValue.put("user_uid", comment.getUser_info().getUid());
                oContentValue.put("user_nickname", comment.getUser_info().getNickname());
                oContentValue.put("user_sysavatar", comment.getUser_info().getSysavatar());
            }

            if (comment.getScope() != null) {
                oContentValue.put("scope_id", comment.getScope().getId());
                oContentValue.put("scope_type", comment.getScope().getType());
                oContentValue.put("scope_name", comment.getScope().getName());
                oContentValue.put("scope_avatar", comment.getScope().getAvatar());
            }

            List<FileInfoBean> files = comment.getFile_info();
            if (files != null && files.size() > 0) {
                // Each non-null file id is followed by a comma, so fids 5 and 9 give "5,9,". Null
                // entries are dropped, and a list holding only nulls stores an empty string.
                StringBuilder sFiles = new StringBuilder();
                for (FileInfoBean file : files) {
                    if (file != null) {
                        sFiles.append(file.getFid());
                        sFiles.append(",");
                    }
                }

                oContentValue.put("file_info", sFiles.toString());
            }

            // Reply ids are joined the same way. cursor2List does not read reply_info, so queried
            // beans get no reply list from this column.
            List<ReplyInfoBean> oReplys = comment.getReply_info();
            if (oReplys != null && oReplys.size() > 0) {
                StringBuilder replyID = new StringBuilder();
                for (ReplyInfoBean reply : oReplys) {
                    if (reply != null) {
                        replyID.append(reply.getRid());
                        replyID.append(",");
                    }
                }

                oContentValue.put("reply_info", replyID.toString());
            }
        }

        return oContentValue;
    }

    /**
     * Walks the cursor from its first row and builds one PostInfoBean per row, with nested user,
     * scope and file beans. Returns an empty list for a null or empty cursor. If any column lookup
     * or read throws, the outer catch ends the loop and the rows already built are returned.
     */
    private ArrayList<PostInfoBean> cursor2List(Cursor c) {
        ArrayList<PostInfoBean> oData = new ArrayList<PostInfoBean>();

        if (c == null || c.getCount() < 1) {
            return oData;
        }

        try {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                long tid =0;
                long root_tid = 0;
                long unit_id = 0;
                String content = null;
                String article = null;
                int more_content = 0;
                String title = null;
                long post_time = 0;
                String from_string = null;
                String at_uids = null;
                int floor = 0;
                long praises = 0;
                int praised = 0;
                long replys = 0;
                float heat = 0;

                // getColumnIndexOrThrow raises IllegalArgumentException when a column is missing
                // from the result, and the outer catch turns that into a truncated list.
                tid = c.getLong(c.getColumnIndexOrThrow("tid"));
                root_tid = c.getLong(c.getColumnIndexOrThrow("root_tid"));
                unit_id = c.getLong(c.getColumnIndexOrThrow("unit_id"));
                content = c.getString(c.getColumnIndexOrThrow("content"));
                article = c.getString(c.getColumnIndexOrThrow("article"));
                more_content = c.getInt(c.getColumnIndexOrThrow("more_content"));
                title = c.getString(c.getColumnIndexOrThrow("title"));
                post_time = c.getLong(c.getColumnIndexOrThrow("post_time"));
                from_string = c.getString(c.getColumnIndexOrThrow("from_string"));
                at_uids = c.getString(c.getColumnIndexOrThrow("at_uids"));
                floor = c.getInt(c.getColumnIndexOrThrow("floor"));
                praises = c.getLong(c.getColumnIndexOrThrow("praises"));
                praised = c.getInt(c.getColumnIndexOrThrow("praised"));
                replys = c.getLong(c.getColumnIndexOrThrow("replys"));
                heat = c.getFloat(c.getColumnIndexOrThrow("heat"));

                PostInfoBean comment = new PostInfoBean();
                comment.setTid(tid);
                comment.setRoot_tid(root_tid);
                comment.setUnit_id(unit_id);
                comment.setContent(content);
                comment.setArticle(article);
                comment.setMore_content(more_content);
                comment.setTitle(title);
                comment.setPost_time(post_time);
                comment.setFrom_string(from_string);
                comment.setAt_uids(at_uids);
                comment.setFloor(floor);
                comment.setPraises(praises);
                comment.setPraised(praised);
                comment.setReplys(replys);
                comment.setHeat(heat);

                long user_uid = 0;
                String user_nickname = null;
                int user_sysavatar = 0;

                user_uid = c.getLong(c.getColumnIndexOrThrow("user_uid"));
                user_nickname = c.getString(c.getColumnIndexOrThrow("user_nickname"));
                user_sysavatar = c.getInt(c.getColumnIndexOrThrow("user_sysavatar"));

                // User and scope beans are always attached, even when the row was saved without
                // them, and carry whatever the stored columns read as.
                UserInfoBean userInfo = new UserInfoBean();
                userInfo.setUid(user_uid);
                userInfo.setNickname(user_nickname);
                userInfo.setSysavatar(user_sysavatar);

                comment.setUser_info(userInfo);

                long scope_id = 0;
                int scope_type = 0;
                String scope_name = null;
                String scope_avatar = null;

                scope_id = c.getLong(c.getColumnIndexOrThrow("scope_id"));
                scope_type = c.getInt(c.getColumnIndexOrThrow("scope_type"));
                scope_name = c.getString(c.getColumnIndexOrThrow("scope_name"));
                scope_avatar = c.getString(c.getColumnIndexOrThrow("scope_avatar"));

                ScopeInfoBean scopeInfo = new ScopeInfoBean();
                scopeInfo.setId(scope_id);
                scopeInfo.setType(scope_type);
                scopeInfo.setName(scope_name);
                scopeInfo.setAvatar(scope_avatar);

                comment.setScope(scopeInfo);

                String sFiles = c.getString(c.getColumnIndexOrThrow("file_info"));
                if (!TextUtils.isEmpty(sFiles)) {
                    ArrayList<FileInfoBean> oFile = new ArrayList<FileInfoBean>();
                    // split drops trailing empty strings, so the stored "5,9," yields ["5", "9"]
                    // and no empty token reaches Long.valueOf.
                    String[] files = sFiles.split(",");
                    try {
                        for (String fileId : files) {
                            FileInfoBean file = new FileInfoBean();
                            // A non-numeric token throws NumberFormatException. The inner catch
                            // stops parsing at that token but keeps the ids parsed before it, so
                            // "5,x,9," gives only fid 5.
                            file.setFid(Long.valueOf(fileId));
                            oFile.add(file);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }

                    // Set only when file_info is non-empty, so comments stored without files keep
                    // the bean's default file list.
                    comment.setFile_info(oFile);
                }

                oData.add(comment);
                // Advancing once at the end of each pass keeps the cursor position in step with
                // the loop counter bounded by getCount.
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,e.getMessage());
        }

        return oData;
    }
}
