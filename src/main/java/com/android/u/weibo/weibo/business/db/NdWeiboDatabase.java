/*
 * Caches a microblog client's data in SQLite: timelines (public, friend, per-user, repost,
 * @-mention and tag topics), replies, praisers, praised topics, followed users, a Sina binding
 * token, flower messages, sync timestamps, and the last location and weather. One shared instance
 * is kept, and getInstance rebuilds it through NdWeiboDataHelper whenever GlobalSetting.getUid
 * changes or the connection has been closed. Bulk setters run in one transaction that first clears
 * the target rows through clearTableByTableName and then upserts each item with replace, also
 * upserting its author into "user". Nested objects such as the user, attachments, images, the root
 * topic and the reply target are stored as JSON strings through the parser classes, and the static
 * getXFromCursor helpers parse them back when rows are read. Most list readers return only the 20
 * newest rows.
 */
package com.android.u.weibo.weibo.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.u.weibo.sina.business.bean.Oauth2AccessTokenEx;
import com.android.u.weibo.weibo.business.bean.Praise;
import com.android.u.weibo.weibo.business.bean.PraiseList;
import com.android.u.weibo.weibo.business.bean.Praisor;
import com.android.u.weibo.weibo.business.bean.PraisorList;
import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.parser.AttachListParser;
import com.android.u.weibo.weibo.business.parser.RootTopicParser;
import com.android.u.weibo.weibo.business.parser.ToReplyParser;
import com.android.u.weibo.weibo.business.parser.TopicInfoParser;
import com.android.u.weibo.weibo.business.parser.WbImageListparser;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;
import com.product.android.commonInterface.weibo.Idol;
import com.product.android.commonInterface.weibo.IdolList;
import com.product.android.commonInterface.weibo.WbUserInfo;
import com.product.android.commonInterface.weibo.parser.WbUserInfoParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据表操作
 */
public class NdWeiboDatabase {
    /**
     * Shared instance returned by getInstance; it is replaced, never reused, once the uid changes
     * or its connection is closed.
     */
    private static NdWeiboDatabase _instance;
    /**
     * Uid the current instance was opened for; 0 means no instance has been built yet, which the
     * constructor uses as its cue to read the uid itself.
     */
    private static long preUid = 0 ;
    /**
     * Open connection used by every method; closeDB sets it to null, and no method except
     * getInstance checks it first, so a closed instance must be fetched again through getInstance.
     */
    private SQLiteDatabase mDb;

    /**
     * On first construction preUid is still 0, so it is taken from GlobalSetting here; when
     * getInstance has already stored the new uid, that value is used as is.
     */
    private NdWeiboDatabase(Context c) {
        if(preUid == 0) {
            preUid = GlobalSetting.getUid() ;
        }
        // The helper is built with preUid, and getWritableDatabase opens or creates the database
        // through it; this is why the instance is rebuilt whenever the uid changes.
        NdWeiboDataHelper dataHelper = new NdWeiboDataHelper(c, preUid);
        mDb = dataHelper.getWritableDatabase();
    }

    /**
     * Synchronized so concurrent callers cannot build two instances. Example: preUid 100 and
     * current uid 200 closes the old connection, stores 200 and builds a new instance; with the
     * uid unchanged, a new instance is built only when there is none or its connection is null or
     * closed.
     */
    public static synchronized NdWeiboDatabase getInstance(Context c) {
        long curuid = GlobalSetting.getUid() ;
        if(preUid != curuid) {
            preUid = curuid ;
            if(_instance != null) {
                // The previous account's connection is closed before it is replaced so that it is
                // not left open.
                _instance.closeDB() ;
            }
            _instance = new NdWeiboDatabase(c);
        } else if (_instance == null || _instance.mDb == null
                || !_instance.mDb.isOpen()) {
            _instance = new NdWeiboDatabase(c);
        }
        return _instance;
    }

    /**
     * Setting mDb to null is what makes the next getInstance call build a fresh instance instead
     * of returning this closed one.
     */
    public void closeDB() {
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
            mDb = null;
        }
    }

    // //////////////////////////////Friends Topic Table
    // Operation//////////////////////////////////////////

    public TopicInfoList getFriendsTopicInfoList() {
        // Unlike the repost, reply and @ readers, this always returns a list, and the list is
        // empty when the cursor is null or has no rows.
        TopicInfoList topicList = new TopicInfoList();

        String tableName = "friend_topic";
        // This query overload has no limit parameter, so "LIMIT 20" rides on the order clause and
        // keeps the 20 rows with the newest post_time.
        String orderby = "post_time DESC LIMIT 20";
        Cursor c = mDb.query(tableName, null, null, null, null, null, orderby);
        try {
            if (c != null) {
                while (c.moveToNext()) {
                    TopicInfo topicInfo = getTopicInfoFromCursor(c);
                    topicList.add(topicInfo);
                }
            }
        } finally {
            // Closing in finally releases the cursor even when getTopicInfoFromCursor throws
            // partway through the rows.
            if( c != null ) {
                c.close();
                c = null ;
            }
        }

        return topicList;
    }

    // //////////////////////////////Public Topic Table
    // Operation//////////////////////////////////////////
    public TopicInfoList getPublicTopicInfoList() {
        TopicInfoList topicList = new TopicInfoList();
        // Same newest-20-first read as the friend timeline, against public_topic.
        Cursor c = mDb.query("public_topic", null, null,
                null, null, null, "post_time DESC LIMIT 20");
        try {
            if (c != null) {
                while (c.moveToNext()) {
                    TopicInfo topicInfo = getTopicInfoFromCursor(c);
                    topicList.add(topicInfo);
                }
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }

        return topicList;
    }

    /**
     * order is pasted into the SQL, so it must be "DESC" (newest row) or "ASC" (oldest row);
     * returns null when the table is empty.
     */
    private TopicInfo getLastOrOldestTopicInfo(String order, String table) {
        String orderby = "post_time " + order + " LIMIT 1";
        Cursor c = mDb.query(table, null, null, null, null, null, orderby);
        try {
            if (c != null && c.moveToFirst()) {
                return getTopicInfoFromCursor(c);
            } else {
                return null;
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }
    }

    public long getLastTopicId(String table) {
        // Takes the newest row by post_time; an empty table gives 0 rather than an id.
        TopicInfo topicInfo = getLastOrOldestTopicInfo("DESC", table);
        return topicInfo == null ? 0 : topicInfo.tid;
    }

    public TopicInfo getPublicTopicInfoById(long id) {
        return getTopicInfoById(id, "public_topic");
    }

    /**
     * The numeric id is concatenated straight into the where clause; returns the first matching
     * row, or null when none exists.
     */
    private TopicInfo getTopicInfoById(long id, String table) {

        String where = "id=" + id;
        Cursor c = mDb.query(table, null, where, null, null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                TopicInfo topicInfo = getTopicInfoFromCursor(c);
                return topicInfo;
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }
        return null;
    }

    public void deleteTopicInfo(long tid) {
        // Removes the topic from public_topic, user_topic and friend_topic only; copies in
        // at_topic, repost_topic and tag_topic are left as they are.
        String where = "id=" + tid;
        mDb.delete("public_topic", where, null);
        mDb.delete("user_topic", where, null);
        mDb.delete("friend_topic", where, null);
    }

    public void setPublicTopicInfoList(TopicInfoList tweetList) {
        // Replaces the whole public timeline: clearTableByTableName wipes public_topic before the
        // new rows go in.
        setTopicInfoList(null, 0l, tweetList, "public_topic");
    }

    public void setFriendTopicInfoList(TopicInfoList tweetList) {
        setTopicInfoList(null, 0l, tweetList, "friend_topic");
    }

    /**
     * Clears the rows a bulk write is about to replace. For "user_topic" only rows with that uid
     * go, and for "reply" the same argument is used as to_tid so only that topic's replies go;
     * every other known name wipes its whole table, and an unknown name clears nothing, so the
     * later writes only upsert.
     */
    private void clearTableByTableName(String tableuri, long uid) {
        if (tableuri.equals("public_topic")) {
            clearPublicTopicInfos();
        } else if (tableuri.equals("user_topic")) {
            clearUserTopicInfoListById(uid);
        } else if (tableuri.equals("at_topic")) {
            clearAtTopicInfos();
        } else if (tableuri.equals("friend_topic")) {
            clearFriendTopicInfos();
        } else if (tableuri.equals("repost_topic")) {
            clearReTopicInfos();
        } else if (tableuri.equals("at_reply")) {
            clearAtReplyInfos();
        } else if (tableuri.equals("reply")) {
            clearReplyInfos(uid);
        } else if (tableuri.equals("reply_me")) {
            clearReplyMe();
        } else if (tableuri.equals("praise_user")) {
            clearPraisors();
        } else if (tableuri.equals("my_praised_topic")) {
            clearPraises();
        } else if (tableuri.equals("tag_topic")) {
            clearTagTopicInfos();
        }
    }

    /**
     * The clear and all inserts share one transaction: if any insert throws, endTransaction runs
     * without setTransactionSuccessful and the clear is rolled back too. A null or empty list
     * still commits, leaving the target rows cleared.
     */
    private void setTopicInfoList(String keyWord, long uid, TopicInfoList tweetList,
            String table) {
        mDb.beginTransaction();
        try {
            clearTableByTableName(table, uid);
            int length = tweetList == null ? 0 : tweetList.size();
            if (length != 0) {
                for (TopicInfo tweetInfo : tweetList) {
                    setTopicInfo(keyWord, uid, tweetInfo, table);
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    public void deleteReplysByTid(long tid) {
        String where = "to_tid=" + tid;
        mDb.delete("reply", where, null);
        mDb.delete("reply_me", where, null);

    }

    public void deleteReplyByRid(long rid) {
        String where = "id=" + rid;
        mDb.delete("reply", where, null);
        mDb.delete("reply_me", where, null);
    }

    public void setPublicTopicInfo(TopicInfo tweet) {
        setTopicInfo(null, 0, tweet, "public_topic");
    }

    /**
     * A null topic writes nothing. uid 0 and a null keyword leave those columns out of the row;
     * replace inserts the row, or replaces the row that collides with it on a unique constraint,
     * and then the author is upserted into "user".
     */
    private void setTopicInfo(String keyWord, long uid, TopicInfo topicInfo, String table) {
        if (topicInfo == null) {
            return;
        }

        ContentValues values = new ContentValues();
        setValuesByTopicInfo(values, topicInfo);
        // values was created just above, so the null checks always pass; only the uid and keyword
        // tests decide anything.
        if (uid != 0 && values != null) {
            values.put("uid", uid);
        }

        if (keyWord != null && values != null) {
            values.put("keyword", keyWord);
        }
        mDb.replace(table, null, values);
        setUser(topicInfo.user);
    }

    /**
     * Static so both the insert path and updateTopicInfo build rows the same way. A new
     * ContentValues made here for a null argument is never returned, so callers must pass a
     * non-null one to get the result.
     */
    public static void setValuesByTopicInfo(ContentValues values, TopicInfo topicInfo) {
        if (values == null) {
            values = new ContentValues();
        }
        // Clearing first stops keys from an earlier topic leaking into this row when a
        // ContentValues is reused.
        values.clear();
        values.put("id", topicInfo.tid);
        values.put("weibo_tid", topicInfo.weibo_tid);
        values.put("content", topicInfo.content);
        values.put("article", topicInfo.article);
        values.put("category", topicInfo.category);
        values.put("type", topicInfo.type);
        values.put("forwards", topicInfo.forwards);
        values.put("from_string", topicInfo.from_string);
        values.put("post_time", topicInfo.post_time);
        values.put("glances", topicInfo.glances);
        values.put("praised", topicInfo.praised);
        values.put("praises", topicInfo.praises);
        values.put("replys", topicInfo.replys);
        values.put("root_tid", topicInfo.root_tid);

        WbUserInfo user = topicInfo.user;
        try {
            // A zero request_id is not put, so the column is simply absent from the values for
            // that row.
            if(topicInfo.request_id != 0) {
                values.put("request_id", topicInfo.request_id);
            }
            // The author is stored as a JSON string, and getTopicInfoFromCursor parses it back
            // with the same parser.
            values.put("user", new WbUserInfoParser().toJSONObject(user)
                    .toString());

            if (topicInfo.attach != null) {
                values.put("attach",
                        new AttachListParser().toJSONArray(topicInfo.attach).toString());
            }

            if (topicInfo.image != null) {
                values.put("image",
                        new WbImageListparser().toJSONArray(topicInfo.image).toString());
            }
            if (topicInfo.root_topic != null) {
                values.put("root_topic",
                        new RootTopicParser().toJSONObject(topicInfo.root_topic).toString());
            }

        } catch (JSONException e) {
            // On a JSONException the fields already put stay in values, so the caller still writes
            // a row that may lack user, attach, image or root_topic.
            e.printStackTrace();
        }
    }

    private void clearPublicTopicInfos() {
        mDb.delete("public_topic", null, null);
    }

    private void clearFriendTopicInfos() {
        mDb.delete("friend_topic", null, null);
    }

    // ////////////////////////////// User Table Operation
    // //////////////////////////////////////////

    public void setUserTopicInfoList(long uid, TopicInfoList tweetList) {
        // Only this uid's rows in user_topic are cleared, and every new row is stamped with the
        // uid, so timelines of several users can sit side by side.
        setTopicInfoList(null, uid, tweetList, "user_topic");
    }

    public void setUserTopicInfo(long uid, TopicInfo tweet) {
        // Single upsert stamped with uid; a uid of 0 leaves the uid column out.
        setTopicInfo(null, uid, tweet, "user_topic");
    }

    private void clearUserTopicInfoListById(long uid) {
        String where = "uid=" + uid;
        mDb.delete("user_topic", where, null);
    }

    /**
     * Earliest post_time among this user's rows, or null when the user has none; moveToNext on a
     * fresh cursor lands on the first row.
     */
    public TopicInfo getOldestUserTopicInfo(long uid) {
        String selection = "uid=" + uid;
        String orderBy = "post_time ASC limit 1";
        Cursor c = mDb.query("user_topic", null, selection, null, null, null,
                orderBy);
        try {
            if (c != null && c.moveToNext()) {
                return getTopicInfoFromCursor(c);
            } else {
                return null;
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }
    }

    // //////////////////////////////User Info Table Operation
    // //////////////////////////////////////////

    public WbUserInfo getUserInfoByUid(long uid) {
        String selection = "id=" + uid;
        Cursor c = mDb.query("user", null, selection, null, null, null,
                null);
        try {
            if (c != null && c.moveToNext()) {
                WbUserInfo userInfo = getUserFromCursor(c);
                return userInfo;
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }
        return null;
    }

    /**
     * 输入：用户信息
     * */
    public void setUser(WbUserInfo user) {
        if (user == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", user.uid);
        values.put("name", user.nickname);
        values.put("gender", user.gender);

        mDb.replace("user", null, values);
    }

    // ///////////////////////// Reply Table Operation
    // //////////////////////////////////////////
    public ReplyInfo getOldestReplyInfo(long tid) {
        // Earliest stored reply to topic tid, or null when that topic has none in "reply".
        String selection = "to_tid=" + tid;
        String orderBy = "post_time ASC LIMIT 1";
        Cursor c = mDb.query("reply", null, selection, null, null, null,
                orderBy);

        try {
            if (c != null && c.moveToFirst()) {
                ReplyInfo replyInfo = getReplyInfoFromCursor(c);
                return replyInfo;
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }

        return null;
    }

    public TopicInfo getOldestReTopicInfo(long id) {
        // Earliest stored repost whose root_tid is id, or null when none is cached.
        String selection = "root_tid=" + id;
        String orderBy = "post_time ASC LIMIT 1";
        Cursor c = mDb.query("repost_topic", null, selection, null, null, null,
                orderBy);
        try {
            if (c != null && c.moveToFirst()) {
                return getTopicInfoFromCursor(c);
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }

        return null;
    }

    /**
     * Returns null only when the query yields no cursor; otherwise a list, possibly empty, of the
     * 20 newest replies to tid.
     */
    public ReplyInfoList getReplyInfoList(long tid) {
        ReplyInfoList replyList = null;
        String selection = "to_tid=" + tid;
        Cursor c = mDb.query("reply", null, selection, null, null, null,
                "post_time DESC LIMIT 20");
        try {
            if (c != null) {
                replyList = new ReplyInfoList();
                while (c.moveToNext()) {
                    ReplyInfo replyInfo = getReplyInfoFromCursor(c);
                    replyList.add(replyInfo);
                }
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }

        return replyList;
    }

    /**
     * Newest 20 reposts of rootTid, null only when the cursor is null.
     */
    public TopicInfoList getReTopicInfoList(long rootTid) {
        TopicInfoList reList = null;
        String selection = "root_tid=" + rootTid;
        Cursor c = mDb.query("repost_topic", null, selection, null, null, null,
                "post_time DESC LIMIT 20");
        try {
            if (c != null) {
                reList = new TopicInfoList();
                while (c.moveToNext()) {
                    TopicInfo topicInfo = getTopicInfoFromCursor(c);
                    reList.add(topicInfo);
                }
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }

        return reList;
    }

    /**
     * Praisers of one topic ordered by praise_time rather than post_time, at most 20, null only
     * when the cursor is null.
     */
    public PraisorList getPraisorList(long tid) {
        PraisorList userList = null;
        String selection = "tid=" + tid;
        Cursor c = mDb.query("praise_user", null, selection, null, null, null,
                "praise_time DESC LIMIT 20");
        try {
            if (c != null) {
                userList = new PraisorList();
                while (c.moveToNext()) {
                    Praisor userInfo = getPraisorFromCursor(c);
                    userList.add(userInfo);
                }
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }

        return userList;
    }

    public void setReplyInfoList(ReplyInfoList replyList, long tid) {
        // Because the table is "reply", only rows whose to_tid equals tid are cleared before the
        // new replies are written; the items themselves are not checked against tid.
        setReplyInfoList(replyList, tid, "reply");
    }

    /**
     * 输入：回复的对象replyinfo
     */
    public void setReplyInfo(ReplyInfo replyInfo) {
        // Single upsert into "reply", which also upserts the reply's author into "user".
        setReplyInfo(replyInfo, "reply");
    }

    /**
     * Called from clearTableByTableName with its uid argument, which for replies carries the topic
     * id.
     */
    private void clearReplyInfos(long tid) {
        String where = "to_tid=" + tid;
        mDb.delete("reply", where, null);
    }

    public void setReTopicInfoList(TopicInfoList retweetList) {
        // Clears the whole repost_topic table, so reposts cached for any other root topic are
        // dropped as well.
        setTopicInfoList(null, 0l, retweetList, "repost_topic");
    }

    /**
     * 输入：转发的tweetinfo对象
     * */
    public void setReTopicInfo(TopicInfo retweet) {
        // Upserts a single repost without clearing anything.
        setTopicInfo(null, 0, retweet, "repost_topic");
    }

    private void clearReTopicInfos() {
        mDb.delete("repost_topic", null, null);
    }

    public void setPraisorList(PraisorList userList, long tid) {
        // Only the praisers of this tid are deleted before the new ones are upserted, all in one
        // transaction, so a failure keeps the old list.
        mDb.beginTransaction();
        try {
            String where = "tid=" + tid;
            mDb.delete("praise_user", where, null);

            int size = userList == null ? 0 : userList.size();
            if (size != 0) {
                for (Praisor userInfo : userList) {
                    setPraisor(userInfo);
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * 输入：点赞的用户userinfo信息
     * */
    public void setPraisor(Praisor userInfo) {
        // A null praiser writes nothing. If the user fails to serialize, the row is still written,
        // without its user column.
        if (userInfo == null)
            return;
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("tid", userInfo.tid);
        values.put("praise_time", userInfo.praise_time);

        try {
            WbUserInfo user = userInfo.user;
            values.put("user", new WbUserInfoParser().toJSONObject(user)
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mDb.replace("praise_user", null, values);
    }

    private void clearPraisors() {
        mDb.delete("praise_user", null, null);
    }

    // //////////////////////////////At Tweet Table operation
    // //////////////////////////////////////////

    public void setAtTopicInfoList(TopicInfoList atList) {
        // Wipes the whole at_topic table and writes the new mentions; the 0 uid adds no uid
        // column.
        setTopicInfoList(null, 0, atList, "at_topic");
    }

    public void setAtReplyInfoList(ReplyInfoList replyList) {
        // The 0 tid has no effect here because "at_reply" is always cleared in full.
        setReplyInfoList(replyList, 0, "at_reply");
    }

    public TopicInfoList getAtTopicInfoList() {
        TopicInfoList atList = null;

        // The trailing space after the limit does not change the SQL; the newest 20 rows by
        // post_time are kept.
        String orderBy = "post_time DESC LIMIT 20 ";

        Cursor c = mDb.query("at_topic", null, null, null, null, null, orderBy);
        try {
            if (c != null) {
                atList = new TopicInfoList();
                while (c.moveToNext()) {
                    atList.add(getTopicInfoFromCursor(c));
                }
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }

        return atList;
    }

    public ReplyInfoList getAtReplyInfoList() {
        ReplyInfoList atList = null;

        String orderBy = "post_time DESC LIMIT 20 ";

        // Same newest-20 pattern as getAtTopicInfoList, over at_reply; null only when the cursor
        // is null.
        Cursor c = mDb
                .query("at_reply", null, null, null, null, null, orderBy);
        try {
            if (c != null) {
                atList = new ReplyInfoList();
                while (c.moveToNext()) {
                    ReplyInfo replyInfo = getReplyInfoFromCursor(c);
                    atList.add(replyInfo);
                }
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }
        return atList;
    }

    /**
     * order is pasted into the SQL and must be "ASC" or "DESC"; returns null when at_reply is
     * empty.
     */
    public ReplyInfo getLastOrOldestAtReplyInfo(String order) {
        String orderBy = "post_time " + order + " limit 1";
        Cursor c = mDb
                .query("at_reply", null, null, null, null, null, orderBy);
        try {
            if (c != null && c.moveToNext()) {
                return getReplyInfoFromCursor(c);
            } else {
                return null;
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }
    }

    /**
     * Newest or oldest @ topic depending on order, or null when at_topic is empty.
     */
    public TopicInfo getLastOrOldestAtTopicInfo(String order) {
        String orderBy = "post_time " + order + " limit 1";
        Cursor c = mDb.query("at_topic", null, null, null, null, null, orderBy);
        try {
            if (c != null && c.moveToNext()) {
                return getTopicInfoFromCursor(c);
            } else {
                return null;
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }
    }

    private void clearAtTopicInfos() {
        mDb.delete("at_topic", null, null);
    }

    private void clearAtReplyInfos() {
        mDb.delete("at_reply", null, null);
    }

    // /////////////////////////////// Reply Me Table operation
    // //////////////////////////////////

    public void setReplyMeList(ReplyInfoList replyInfoList) {
        // Replaces the whole reply_me table with the given list.
        setReplyInfoList(replyInfoList, 0, "reply_me");
    }

    /**
     * Shared bulk writer for "reply", "at_reply" and "reply_me". tid only narrows the clear for
     * "reply"; the other two tables are wiped in full. As in setTopicInfoList, any exception rolls
     * back both the clear and the inserts.
     */
    private void setReplyInfoList(ReplyInfoList replyInfoList, long tid, String tableuri) {
        mDb.beginTransaction();
        try {
            clearTableByTableName(tableuri, tid);
            int length = replyInfoList == null ? 0 : replyInfoList.size();
            if (length != 0) {
                for (ReplyInfo replyInfo : replyInfoList) {
                    setReplyInfo(replyInfo, tableuri);
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Newest 20 replies addressed to the user, null only when the cursor is null.
     */
    public ReplyInfoList getReplyMeList() {
        ReplyInfoList replyInfoList = null;

        String orderBy = "post_time DESC LIMIT 20";
        Cursor c = mDb.query("reply_me", null, null, null, null, null, orderBy);
        try {
            if (c != null) {
                replyInfoList = new ReplyInfoList();
                if (c != null) {
                    while (c.moveToNext()) {
                        ReplyInfo replyInfo = getReplyInfoFromCursor(c);
                        replyInfoList.add(replyInfo);
                    }
                }
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }

        return replyInfoList;
    }

    /**
     * Upserts the reply and then its author into "user"; a null reply writes nothing.
     */
    private void setReplyInfo(ReplyInfo replyInfo, String tableUri) {
        if (replyInfo == null) {
            return;
        }

        ContentValues values = new ContentValues();
        setValuesByReplyInfo(replyInfo, values);
        mDb.replace(tableUri, null, values);
        setUser(replyInfo.user);
    }

    /**
     * Unlike setValuesByTopicInfo, this fails fast on a null ContentValues instead of filling a
     * copy that would be thrown away.
     */
    public static void setValuesByReplyInfo(ReplyInfo replyInfo, ContentValues values) {
        if (values == null) {
            throw new NullPointerException("ContentValues Null");
        }
        values.clear();
        values.put("id", replyInfo.rid);
        values.put("content", replyInfo.content);
        values.put("post_time", replyInfo.post_time);
        values.put("from_string", replyInfo.from_string);
        values.put("to_rid", replyInfo.to_rid);
        values.put("to_tid", replyInfo.to_tid);
        values.put("uid", replyInfo.uid);
        // As with topics, a zero request_id is left out of the row.
        if(replyInfo.request_id != 0) {
            values.put("request_id", replyInfo.request_id);
        }
        try {
            if (replyInfo.to_reply != null) {
                values.put("to_reply",
                        new ToReplyParser().toJSONObject(replyInfo.to_reply).toString());
            }
            // The reply's target topic goes into the root_topic column, and getReplyInfoFromCursor
            // reads it back into toTopic.
            if (replyInfo.toTopic != null) {
                values.put("root_topic",
                        new RootTopicParser().toJSONObject(replyInfo.toTopic).toString());
            }
            if (replyInfo.user != null) {
                values.put("user",
                        new WbUserInfoParser().toJSONObject(replyInfo.user).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * order must be "ASC" or "DESC"; gives the oldest or newest reply_me row, or null when the
     * table is empty.
     */
    public ReplyInfo getLastOrOldestReplyMe(String order) {
        String orderBy = "post_time " + order + " limit 1";
        Cursor c = mDb.query("reply_me", null, null, null, null, null, orderBy);
        try {
            if (c != null && c.moveToNext()) {
                return getReplyInfoFromCursor(c);
            } else {
                return null;
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }
    }

    private void clearReplyMe() {
        mDb.delete("reply_me", null, null);
    }

    // /////////////////////////Tag Table Operation
    // //////////////////////////////

    public void setTagTopicInfoList(String tagText, TopicInfoList tweetList) {
        // clearTagTopicInfos wipes the whole tag_topic table, whatever tagText is, so the cache
        // holds the results of just one tag at a time; each row is stamped with tagText in the
        // keyword column.
        setTopicInfoList(tagText, 0, tweetList, "tag_topic");
    }

    private void clearTagTopicInfos() {
        mDb.delete("tag_topic", null, null);
    }

    public void setTagTopicInfo(String tag, TopicInfo topicInfo) {
        // Adds one topic under tag without clearing; a null tag leaves keyword unset, so
        // getTagTopicInfoList will not find the row.
        setTopicInfo(tag, 0, topicInfo, "tag_topic");
    }

    /**
     * Matches the keyword through a bound argument and orders by id instead of post_time.
     * String.valueOf turns a null text into "null", so the argument is never null; null is
     * returned only when the cursor is null.
     */
    public TopicInfoList getTagTopicInfoList(String text) {
        TopicInfoList topicList = null;
        String selection = "keyword=?";
        String[] selectionArgs = new String[] { String.valueOf(text) };
        String order = "id desc LIMIT 20";
        Cursor c = mDb
                .query("tag_topic", null, selection, selectionArgs, null, null, order);
        try {
            if (c != null) {
                topicList = new TopicInfoList();
                while (c.moveToNext()) {
                    TopicInfo topicInfo = getTopicInfoFromCursor(c);
                    topicList.add(topicInfo);
                }
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }
        return topicList;
    }

    // ////////////////////////////////////// Base Operation
    // //////////////////////////////////////////

    public static TopicInfo getTopicInfoFromCursor(Cursor c) {
        TopicInfo topicInfo = new TopicInfo();

        topicInfo.tid = c.getLong(c.getColumnIndex("id"));
        topicInfo.unit_id = c.getLong(c.getColumnIndex("unit_id"));
        topicInfo.group_id = c.getLong(c.getColumnIndex("group_id"));
        topicInfo.weibo_tid = c.getLong(c.getColumnIndex("weibo_tid"));
        topicInfo.root_tid = c.getLong(c.getColumnIndex("root_tid"));

        topicInfo.replys = c.getInt(c.getColumnIndex("replys"));
        topicInfo.glances = c.getInt(c.getColumnIndex("glances"));
        topicInfo.setPraised(c.getInt(c.getColumnIndex("praised")));
        topicInfo.praises = c.getInt(c.getColumnIndex("praises"));
        topicInfo.forwards = c.getInt(c.getColumnIndex("forwards"));

        topicInfo.content = c.getString(c.getColumnIndex("content"));
        topicInfo.category = c.getString(c.getColumnIndex("category"));
        topicInfo.from_string = c.getString(c.getColumnIndex("from_string"));
        topicInfo.article = c.getString(c.getColumnIndex("article"));
        topicInfo.type = c.getString(c.getColumnIndex("type"));

        topicInfo.post_time = c.getLong(c.getColumnIndex("post_time"));

        String user = c.getString(c.getColumnIndex("user"));
        String attach = c.getString(c.getColumnIndex("attach"));
        String image = c.getString(c.getColumnIndex("image"));
        // getColumnIndex returns -1 when the column is absent, in which case request_id keeps its
        // default.
        int index = c.getColumnIndex("request_id");
        if(index != -1) {
            topicInfo.request_id = c.getLong(index);
        }
        String root_topic = c.getString(c.getColumnIndex("root_topic"));

        // The user parser runs even when the user column is empty, with a null object; the other
        // JSON columns are parsed only when non-empty. A JSONException stops at that point,
        // leaving later nested fields unset, but the topic is still returned.
        try {
            JSONObject userObj = null;
            if (!TextUtils.isEmpty(user)) {
                userObj = new JSONObject(user);
            }
            topicInfo.user = new WbUserInfoParser().parse(userObj);

            if (!TextUtils.isEmpty(attach)) {
                topicInfo.attach = new AttachListParser().parse(new JSONArray(attach));
            }

            if (!TextUtils.isEmpty(image)) {
                topicInfo.image = new WbImageListparser().parse(new JSONArray(image));
            }

            if (!TextUtils.isEmpty(root_topic)) {
                topicInfo.root_topic = new RootTopicParser().parse(new JSONObject(root_topic));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return topicInfo;
    }

    /**
     * Mirror of getTopicInfoFromCursor for the reply tables; root_topic is read into toTopic, and
     * request_id is guarded against a missing column.
     */
    public static ReplyInfo getReplyInfoFromCursor(Cursor c) {
        ReplyInfo replyInfo = new ReplyInfo();
        replyInfo.rid = c.getLong(c.getColumnIndex("id"));
        replyInfo.content = c.getString(c.getColumnIndex("content"));
        replyInfo.post_time = c.getLong(c.getColumnIndex("post_time"));
        replyInfo.from_string = c.getString(c.getColumnIndex("from_string"));
        replyInfo.uid = c.getLong(c.getColumnIndex("uid"));
        replyInfo.to_rid = c.getLong(c.getColumnIndex("to_rid"));
        replyInfo.to_tid = c.getLong(c.getColumnIndex("to_tid"));
        int index = c.getColumnIndex("request_id");
        if(index != -1) {
            replyInfo.request_id = c.getLong(index);
        }

        // A malformed JSON column stops parsing at that field; the scalar fields read above are
        // kept and the reply is still returned.
        try {
            String user = c.getString(c.getColumnIndex("user"));
            String rootTopic = c.getString(c.getColumnIndex("root_topic"));
            String to_reply = c.getString(c.getColumnIndex("to_reply"));

            JSONObject userObj = null;
            if (!TextUtils.isEmpty(user)) {
                userObj = new JSONObject(user);
            }

            replyInfo.user = new WbUserInfoParser().parse(userObj);

            if (!TextUtils.isEmpty(rootTopic)) {
                replyInfo.toTopic = new RootTopicParser().parse(new JSONObject(rootTopic));
            }
            if (!TextUtils.isEmpty(to_reply)) {
                replyInfo.to_reply = new ToReplyParser().parse(new JSONObject(to_reply));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return replyInfo;
    }

    /**
     * Rebuilds a praiser from praise_user; the user parser runs with null when the stored user
     * string is empty.
     */
    public static Praisor getPraisorFromCursor(Cursor c) {
        Praisor praiseUser = new Praisor();
        praiseUser.tid = c.getLong(c.getColumnIndex("tid"));
        praiseUser.id = c.getLong(c.getColumnIndex("id"));
        praiseUser.praise_time = c.getLong(c.getColumnIndex("praise_time"));
        String user = c.getString(c.getColumnIndex("user"));
        try {
            JSONObject userObj = null;
            if (!TextUtils.isEmpty(user)) {
                userObj = new JSONObject(user);
            }
            praiseUser.user = new WbUserInfoParser().parse(userObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return praiseUser;
    }

    /**
     * Reads my_praised_topic rows; topic_info holds the full topic written by setPraiseList and is
     * parsed with TopicInfoParser, not RootTopicParser.
     */
    private Praise getPraiseFromCursor(Cursor c) {
        Praise praise = new Praise();
        praise.id = c.getLong(c.getColumnIndex("id"));
        praise.praise_time = c.getLong(c.getColumnIndex("praise_time"));

        String userInfoStr = c.getString(c.getColumnIndex("user"));
        String topicInfoStr = c.getString(c.getColumnIndex("topic_info"));

        try {
            JSONObject user = null;
            if (!TextUtils.isEmpty(userInfoStr)) {
                user = new JSONObject(userInfoStr);
            }
            praise.mUser = new WbUserInfoParser().parse(user);

            if (!TextUtils.isEmpty(topicInfoStr)) {
                JSONObject topicInfo = new JSONObject(topicInfoStr);
                praise.mTopic = new TopicInfoParser().parse(topicInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return praise;
    }

    /**
     * Reads only the three columns that setUser writes.
     */
    private WbUserInfo getUserFromCursor(Cursor c) {
        WbUserInfo user = new WbUserInfo();
        user.uid = c.getLong(c.getColumnIndex("id"));
        user.nickname = c.getString(c.getColumnIndex("name"));
        user.gender = c.getInt(c.getColumnIndex("gender"));
        return user;
    }

    /**
     * 返回关注列表，在本地存储，分页获取
     * */

    public IdolList getAttentionUserList(boolean isRandom,int num, int offset) {
        String where = null;
        String limit = null;
        if (num != 0) {
            limit = offset + "," + num;
        }

        String orderby = "id desc ";
        if(isRandom) {
            orderby = "random()" ;
        }

        Cursor c = mDb.query("idol_list", null, where, null, null, null,
                orderby, limit);
        IdolList list = new IdolList();
        try {
            if (c != null) {
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop does not run and an empty list is returned.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    Idol idol = getIdolFromCursor(c);
                    list.add(idol);
                    c.moveToNext();
                }
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }
        return list;
    }

    /**
     * 根据名字查询
     * */
    public ArrayList<Idol> searchAttentionUserList(String name, int num, int offset) {
        String where = "";
        String[] whereArgs = null;
        if (name != null && !name.equals("")) {
            where = "nickname like ?";
            whereArgs = new String[] { "%" + name + "%" };
        }

        String limit = null;
        if (num != 0) {
            limit = offset + "," + num;
        }
        ArrayList<Idol> list = new ArrayList<Idol>();
        Cursor c = mDb.query("idol_list", null, where, whereArgs, null, null,
                "id desc ", limit);
        try {
            if (c != null) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    Idol idol = getIdolFromCursor(c);
                    list.add(idol);
                    c.moveToNext();
                }
            }
        } finally {
            if( c != null ) {
                c.close();
                c = null ;
            }
        }
        return list;
    }

    /**
     * 获取每个关注者的信息
     * */
    public Idol getIdolFromCursor(Cursor c) {
        Idol idol = new Idol();
        idol.setIsFollowing(c.getInt(c.getColumnIndex("is_following")));
        idol.id = c.getInt(c.getColumnIndex("id"));
        idol.user = new WbUserInfo();
        idol.user.uid = c.getLong(c.getColumnIndex("uid"));
        idol.user.nickname = c.getString(c.getColumnIndex("nickname"));
        idol.fans = c.getInt(c.getColumnIndex("fans"));
        idol.idols = c.getInt(c.getColumnIndex("idols"));
        idol.sinaUid = c.getLong(c.getColumnIndex("sina_uid"));
        return idol;
    }

    /**
     * 获取关注列表的最大id
     * */
    public int getAttentionUserListMaxID() {
        // An aggregate query returns exactly one row even when idol_list is empty, so moveToFirst
        // always finds a row to read column 0 from.
        Cursor c = mDb.query("idol_list", new String[] {
            "max(id)"
        }, null, null, null, null, null);
        int maxID = 0;
        try {
            if (c != null) {
                c.moveToFirst();
                maxID = c.getInt(0);
            }
        } finally {
            if( c !=null ) {
                c.close();
                c = null ;
            }
        }
        return maxID;
    }

    /**
     * 获取关注列表的最小的id
     * */
    public int getAttentionUserListMinID() {
        // Same one-row aggregate as getAttentionUserListMaxID, using min(id).
        Cursor c = mDb.query("idol_list", new String[] {
            "min(id)"
        }, null, null, null, null, null);
        int minID = 0;
        try {
            if (c != null) {
                c.moveToFirst();
                minID = c.getInt(0);
            }
        } finally {
            if( c !=null ) {
                c.close();
                c = null ;
            }
        }
        return minID;
    }

    /**
     * 关注列表存本地，isDelAll为true时先清空原有列表
     * */
    public void setIdolList(IdolList idolList, boolean isDelAll) {

        mDb.beginTransaction();
        try {
            if (isDelAll) {
                mDb.delete("idol_list", null, null);
            }
            for (Idol idInfo : idolList) {
                setIdolInfo(idInfo);
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * 每个关注者的增量更新，返回最大的时间戳
     * */
    public long incrUpdateIdolList(IdolList iList) {
        IdolList newList = filterIdolList(iList) ;
        long maxts = 0 ;
        mDb.beginTransaction();
        try {
            for(Idol idInfo : newList) {
                if(idInfo.ts > maxts) {
                    maxts = idInfo.ts ;
                }
                if (idInfo.change_type == 1) {
                    setIdolInfo(idInfo);
                } else {
                    delIdol(idInfo.user.uid);
                }
            }

            mDb.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            mDb.endTransaction();
        }
        return maxts ;
    }

    /**
     * Keeps one entry per uid, the one with the largest ts, in order of each uid's first
     * appearance. Example: [A ts1, B ts3, A ts2, B ts3] becomes [A ts2, B ts3]: the second A
     * replaces the first because 2 > 1, and the second B is dropped because its ts is equal.
     */
    private IdolList filterIdolList(IdolList list1) {
        IdolList list2 = new IdolList();
        for(Idol idol1 : list1) {
            boolean isInsert = true ;
            int pos = 0 ;
            int len = list2.size() ;
            for( ; pos < len ; pos++) {
                Idol idol2 = list2.get(pos) ;
                if(idol1.user.uid == idol2.user.uid && idol1.ts > idol2.ts) {
                    break ;
                } else if(idol1.user.uid == idol2.user.uid && idol1.ts <= idol2.ts) {
                    isInsert = false ;
                    break ;
                }
            }
            // When the inner loop ran to the end, pos equals the size and the entry is appended;
            // otherwise the older entry at pos is removed and the newer one takes the same index,
            // so the order stays stable.
            if(isInsert) {
                //相同uid且后面的时间戳较大则替换，新的uid追加到末尾
               if(pos < list2.size()) {
                   list2.remove(pos) ;
               }
               list2.add(pos, idol1) ;
            }
        }
        return list2 ;
    }

    /**
     * 添加每个Idol对象到数据表里
     * */
    public void setIdolInfo(Idol idInfo) {
        ContentValues values = new ContentValues();
        values.put("uid", idInfo.user.uid);
        values.put("nickname", idInfo.user.nickname);
        values.put("fans", idInfo.fans);
        values.put("id", Long.valueOf(idInfo.id));
        values.put("is_following", idInfo.is_following);
        values.put("idols", idInfo.idols);
        values.put("sina_uid", idInfo.sinaUid);
        mDb.replace("idol_list", null, values);
    }

    /**
     * 删除一个关注人
     * */
    public void delIdol(long uid) {
        // Deletes every row with that uid.
        String where = "uid=" + uid;
        mDb.delete("idol_list", where, null);
    }

    /**
     * 删除一堆关注用户组成的关注列表
     * */
    public void delIdolList(IdolList idList) {
        if (idList == null || idList.size() == 0) {
            return;
        }
        mDb.beginTransaction();
        try {
            for (Idol idInfo : idList) {
                delIdol(idInfo.user.uid);
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * 判断用户是否在关注列表里
     * */
    public boolean checkUidIsInAttention(long uid) {
        // True when at least one idol_list row has this uid; the cursor is closed on both return
        // paths.
        String selection = "uid=" + uid;
        Cursor c = mDb.query("idol_list", null, selection, null, null, null,
                null);
        try {
            if (c != null && c.getCount() > 0) {
                return true;
            }
        } finally {
            if( c != null ) {
                c.close() ;
                c = null ;
            }
        }
        return false;
    }

    /***
     * Sina table Operation
     *
     */

    /***
     * @return 获取sina绑定的信息对象
     */
    public Oauth2AccessTokenEx getSinaBind() {
        Oauth2AccessTokenEx sinaBindToken = null;

        Cursor c = mDb.query("sina_bind", null, null, null, null, null, null,
                null);
        try {

            if (c != null && c.moveToFirst()) {
                sinaBindToken = new Oauth2AccessTokenEx();
                sinaBindToken.setRefreshToken(c.getString(c
                        .getColumnIndex("refresh_token")));
                sinaBindToken.setToken(c.getString(c
                        .getColumnIndex("access_token")));
                sinaBindToken.setSinaUid(c.getString(c
                        .getColumnIndex("sina_uid")));
                sinaBindToken.setExpiresTime(c.getLong(c
                        .getColumnIndex("expires_time")));
                sinaBindToken.setNickName(c.getString(c
                        .getColumnIndex("nick_name")));
            }

        } finally {
            if( c !=null ) {
                c.close() ;
                c = null ;
            }
        }

        return sinaBindToken;
    }

    /**
     * A null token changes nothing. The delete and the insert are separate statements outside a
     * transaction, so a failed insert leaves the table empty.
     */
    public void setSinaBind(Oauth2AccessTokenEx accessToken) {
        if (accessToken != null) {

            mDb.delete("sina_bind", null, null);

            ContentValues values = new ContentValues();
            values.put("access_token", accessToken.getToken());
            values.put("sina_uid", accessToken.getSinaUid());
            values.put("refresh_token", accessToken.getRefreshToken());
            values.put("expires_time", accessToken.getExpiresTime());
            values.put("nick_name", accessToken.mnickName);

            mDb.insert("sina_bind", null, values);
        }
    }

    /**
     * 根据这两个变量来删除token数据 access_token和sina_uid这两个字段
     * */
    public void deleteSinaToken(Oauth2AccessTokenEx accessToken) {
        if (accessToken != null) {
            mDb.delete("sina_bind", "access_token = ? and sina_uid = ?",
                    new String[] { String.valueOf(accessToken.getToken()),
                            String.valueOf(accessToken.getSinaUid()) });
        }
    }

    /**
     * Rewrites the topic in public, user, friend and @ timelines as one transaction; an
     * SQLException is swallowed and all four updates roll back. repost_topic and tag_topic are not
     * touched.
     */
    public void updateTopicInfo(TopicInfo topic) {
        mDb.beginTransaction() ;
        try {
            updateTopicInfo(topic, "public_topic") ;
            updateTopicInfo(topic, "user_topic") ;
            updateTopicInfo(topic, "friend_topic") ;
            updateTopicInfo(topic, "at_topic") ;
            mDb.setTransactionSuccessful() ;
        }catch(SQLException e) {

        }finally {
            mDb.endTransaction() ;
        }

    }

    /**
     * Only tables that already hold the topic are updated, and the whole row, id included, is
     * rewritten from topic.
     */
    private void updateTopicInfo(TopicInfo topic,String table) {
        TopicInfo ti = getTopicInfoById(topic.tid, table) ;
        if(ti != null) {
            ContentValues values = new ContentValues() ;
            setValuesByTopicInfo(values, topic) ;
            mDb.update(table, values, "id = " + topic.tid, null) ;
        }
    }

    /**
     * One ContentValues is shared across the four tables: praised is set once, while
     * updateLikeInfo overwrites praises per table, because each table's stored count can differ.
     * An SQLException rolls back every table.
     */
    public void setLikeAttitudeInfo(long id, boolean like) {
        mDb.beginTransaction() ;
        try {
            ContentValues values = new ContentValues() ;
            values.put("praised", like ? 1 : 0) ;

            updateLikeInfo(values,id,like,"public_topic") ;
            updateLikeInfo(values,id,like,"user_topic") ;
            updateLikeInfo(values,id,like,"friend_topic") ;
            updateLikeInfo(values,id,like,"at_topic") ;
            mDb.setTransactionSuccessful() ;
        }catch(SQLException e) {

        }finally {
            mDb.endTransaction() ;
        }
    }

    /**
     * The new count comes from this table's stored praises, plus or minus one and clamped at 0.
     * Example: a stored 3 with addlike false becomes 2, and a stored 0 stays 0 rather than
     * dropping to -1.
     */
    private void updateLikeInfo(ContentValues values, long id,boolean addlike,String table) {
        TopicInfo ti = getTopicInfoById(id, table) ;
        if(ti != null) {
            int praises = ti.praises ;
            if(addlike) {
                praises++ ;
            }else {
                praises-- ;
            }
            if(praises < 0) {
                praises = 0 ;
            }

            values.put("praises", praises) ;

            mDb.update(table, values, "id = " + id, null) ;
        }
    }

    /**
     * A null message writes nothing; replace upserts the row for this message.
     */
    public void setFlowerMessageInfo(FlowerMessageInfo msgInfo) {
        if (msgInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", msgInfo.uid);
        values.put("msg_text", msgInfo.msg_text);
        values.put("msg_voice", msgInfo.msg_voice);
        values.put("msg_voice_local", msgInfo.getMsgVoiceLocal());
        values.put("msg_type", msgInfo.type);
        values.put("msg_state", msgInfo.state);
        values.put("msg_content_type", msgInfo.contentType);
        mDb.replace("flower_msg", null, values);
    }

    public void delFlowerMessageInfo(long uid, int msgType) {
        // Deletes every flower message of this uid and type.
        String where = "uid=" + uid + " and msg_type=" + msgType;
        mDb.delete("flower_msg", where, null);
    }

    /**
     * Returns the first message with this uid and type, or null. The cursor is closed on both
     * branches; the query result is used without a null check.
     */
    public FlowerMessageInfo getFlowerMessageInfo(long uid, int msgType) {
        String selection = "uid=" + uid + " and msg_type=" + msgType;
        FlowerMessageInfo info = null;
        Cursor c = mDb.query("flower_msg", null, selection, null, null, null,
                null);
        if (c.moveToNext()) {
            try {
                info = getFlowerMsgFromCursor(c);
            } finally {
                c.close();
            }
        } else {
            c.close();
        }
        return info;
    }

    private FlowerMessageInfo getFlowerMsgFromCursor(Cursor c) {
        FlowerMessageInfo info = new FlowerMessageInfo();
        info.setUid(c.getLong(c.getColumnIndex("uid")));
        info.setMsgText(c.getString(c.getColumnIndex("msg_text")));
        info.setMsgVoice(c.getString(c.getColumnIndex("msg_voice")));
        info.setMsgVoiceLocal(c.getString(c.getColumnIndex("msg_voice_local")));
        info.setContentType(c.getInt(c.getColumnIndex("msg_content_type")));
        info.setType(c.getInt(c.getColumnIndex("msg_type")));
        info.setState(c.getInt(c.getColumnIndex("msg_state")));
        return info;
    }

    // /////////////////////////Praise Table Operation
    // //////////////////////////////

    public Praise getLastOrOldestPraise(String order) {
        String orderBy = "praise_time " + order;
        String limit = " 1 ";

        Cursor cursor = mDb.query("my_praised_topic", null, null, null,
                null, null, orderBy, limit);
        try {
            if(cursor != null && cursor.moveToNext()) {
                return getPraiseFromCursor(cursor);
            }else {
                return null ;
            }
        }finally {
            if(cursor != null) {
                cursor.close() ;
            }
        }

    }

    private void clearPraises() {
        mDb.delete("my_praised_topic", null, null);
    }

    /**
     * Always returns a list, empty when the cursor is null, holding the 20 newest praises by
     * praise_time.
     */
    public PraiseList getPraiseList() {
        String orderBy = "praise_time DESC LIMIT 20";

        Cursor cursor = mDb.query("my_praised_topic", null, null, null,
                null, null, orderBy);
        PraiseList praiseList = new PraiseList();
        Praise praise = null;
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    praise = getPraiseFromCursor(cursor);
                    praiseList.add(praise);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return praiseList;
    }

    /**
     * The table is cleared and refilled in one transaction with one reused ContentValues, cleared
     * on each pass so no keys from the last praise carry over. A JSONException stops the loop and
     * rolls back, clear included, so the earlier list survives.
     */
    public void setPraiseList(PraiseList praiseList) {
        mDb.beginTransaction();
        try {
            clearPraises();
            int len = praiseList == null ? 0 : praiseList.size();
            if (len != 0) {
                WbUserInfoParser userInfoParser = new WbUserInfoParser();
                TopicInfoParser topicParser = new TopicInfoParser();
                ContentValues contentValues = new ContentValues();
                for (Praise praise : praiseList) {
                    contentValues.clear();
                    contentValues.put("id", praise.id);
                    contentValues.put("praise_time", praise.praise_time);

                    JSONObject userStr = userInfoParser.toJSONObject(praise.mUser);
                    JSONObject topicStr = topicParser.toJSONObject(praise.mTopic);
                    contentValues.put("user", userStr.toString());
                    contentValues.put("topic_info", topicStr.toString());

                    mDb.replace("my_praised_topic",
                            null, contentValues);
                }
            }

            mDb.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            mDb.endTransaction();
        }
    }

    public void setTimeStampTable(String tableName, long ts) {
        // An empty name or a zero ts is ignored; otherwise replace upserts the timestamp row for
        // this table name.
        if(!TextUtils.isEmpty(tableName) && ts != 0) {
            ContentValues values = new ContentValues() ;
            values.put("table_name", tableName) ;
            values.put("ts", ts) ;
            mDb.replace("time_stamp", null, values) ;
        }
    }

    /**
     * Returns 0 both for an empty name and when no timestamp has been stored for it.
     */
    public long getTSFromTimeStampTable(String tableName) {
        long ts = 0 ;
        if(!TextUtils.isEmpty(tableName)) {
            Cursor cursor = mDb.query("time_stamp", null, "table_name=?", new String[] { tableName }, null, null, null) ;
            try {
                if(cursor != null && cursor.moveToNext()) {
                    ts = cursor.getLong(cursor.getColumnIndex("ts")) ;
                }
            }finally {
                if(cursor != null) {
                    cursor.close() ;
                }
            }
        }
        return ts ;
    }

    /**
     * With isLast the selection stays empty and the first stored row is returned, whatever its
     * coordinates; otherwise both coordinates must match as exact strings. Returns null when
     * nothing matches.
     */
    public String getCityCode(String longitude, String latitude,boolean isLast) {
        String citycode = null ;
        StringBuffer selection = new StringBuffer() ;
        String[] selectionArgs = null ;
        if(!isLast) {
            selection.append("longitude").append("=").append("?")
            .append(" and ").append("latitude").append("=").append("?") ;
            selectionArgs = new String[] { String.valueOf(longitude), String.valueOf(latitude) } ;
        }
        Cursor cursor = mDb.query("user_last_location", null, selection.toString(), selectionArgs, null, null, null) ;
        try {
            if(cursor != null && cursor.moveToNext()) {
                return getCitycodeFromCursor(cursor) ;
            }
        }finally {
            if(cursor != null) {
                cursor.close() ;
            }
        }
        
        return citycode ;
    }
    
    public void setCityCode(String code,String longitude, String latitude) {
        // Everything is deleted first, so user_last_location keeps only the latest code and
        // coordinates.
        mDb.delete("user_last_location", null, null) ;
        ContentValues values = new ContentValues() ;
        values.put("citycode", code) ;
        values.put("longitude", longitude) ;
        values.put("latitude", latitude) ;
        mDb.insert("user_last_location", null, values) ;
    }
    
    private String getCitycodeFromCursor(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("citycode")) ;
    }

    /**
     * deleteWeather first empties the table, so it keeps a single city's weather.
     */
    public void setWeatherInfo(String citycode,String weather) {
        deleteWeather() ;
        ContentValues values = new ContentValues() ;
        values.put("citycode", citycode) ;
        values.put("weather", weather) ;
        mDb.insert("user_last_weather", null, values) ;
    }

    /**
     * Returns null for an empty citycode or when the stored weather belongs to another city.
     */
    public String getWeatherJsonByCitycode(String citycode) {
        String weatherJson = null ;
        if(!TextUtils.isEmpty(citycode)) {
            StringBuffer selection = new StringBuffer() ;
            selection.append("citycode").append("=").append("?") ;
            Cursor cursor = mDb.query("user_last_weather", null, selection.toString(), new String[] { citycode }, null, null, null) ;
            try {
                if(cursor != null && cursor.moveToNext()) {
                    weatherJson = getWeatherJsonFromCursor(cursor) ;
                }
            }finally {
                if(cursor != null) {
                    cursor.close() ;
                }
            }
        }
        return weatherJson ;
    }
    
    public void deleteWeather() {
        mDb.delete("user_last_weather", null, null) ;
    }
    
    private String getWeatherJsonFromCursor(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("weather")) ;
    }
}
