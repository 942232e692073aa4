/*
 * Caches Sina Weibo timelines, replies and reposts in a per-account SQLite file. Each item is
 * stored as a JSON string in the data column, next to its id and creation time. Writes serialize
 * beans with StatusParser or SinaReplyInfoParser and use replace, so a row with an existing id is
 * overwritten; reads parse the data column back through the same parsers. Reply and repost rows
 * are tied to their parent tweet through extData1, which the insert, list and clear methods for
 * those tables all query. The three-argument getInstance must run before the no-argument one
 * returns anything but null.
 */
package com.android.u.weibo.sina.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.android.u.weibo.sina.business.parser.SinaReplyInfoParser;
import com.android.u.weibo.sina.business.parser.StatusParser;
import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboDatabase {

	private SinaWeiboDbHelper mDbHelper;
	/**
	 * Opened once in the constructor and used by every query and write; no method here closes it.
	 */
	private SQLiteDatabase mDatabase;

	/**
	 * Set on the first call to the three-argument getInstance and not replaced by any method here
	 * afterwards.
	 */
	private static SinaWeiboDatabase INSTANCE;
	
	/**
	 * The arguments matter only on the first call: a later call with another uid or sina_uid still
	 * returns the instance opened for the first account.
	 */
	public static SinaWeiboDatabase getInstance(Context context,long uid,String sina_uid){
		if (INSTANCE == null) {
			INSTANCE = new SinaWeiboDatabase(context,uid,sina_uid);
		}
		return INSTANCE;
	}
	
	/**
	 * Returns null until the three-argument getInstance has run.
	 */
	public static SinaWeiboDatabase getInstance(){
		return INSTANCE;
	}

	/**
	 * Opening the writable database runs the helper's onCreate or onUpgrade when needed. Running
	 * createDb again is harmless because every statement uses CREATE TABLE IF NOT EXISTS, and it
	 * makes sure all four tables exist before any query.
	 */
	public SinaWeiboDatabase(Context context,long uid,String sina_uid) {
		mDbHelper = new SinaWeiboDbHelper(context,uid,sina_uid);
		mDatabase = mDbHelper.getWritableDatabase();
		mDbHelper.createDb(mDatabase);
	}

	
	/**
	 * Inserts all tweets in one transaction. Returns -1 when every insert succeeds or the list is
	 * null, otherwise the index of the first tweet that failed. Ending the transaction without
	 * marking it successful rolls back the rows already written: with a failure at index 2 the
	 * method returns 2 and nothing from the list is kept.
	 */
	public int insertTopicInfoList(TopicInfoList tweets, String tableString, long uid){
		if (tweets != null) {
			mDatabase.beginTransaction();
			boolean success = true;
			int cnt = tweets.size();
			for (int i = 0; i < cnt; ++i) {
				TopicInfo tweet = tweets.get(i);
				success = insertTopicInfo(tweet, tableString, uid);
				if (!success) {
					mDatabase.endTransaction();
					return i;
				}
			}
			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();
			return -1;
		}else{
			return -1;
		}
	}
	
	/**
	 * Fails for a null tweet or when serialization throws, since jsStr then stays null. The helper
	 * creates the uid column only on the user tweet table, so callers writing to other tables pass
	 * 0. The extData columns start as empty strings; repost linking fills extData1 afterwards.
	 */
	private boolean insertTopicInfo(TopicInfo tweet, String tableString, long uid){
		if (tweet == null) return false;
		boolean result;
		String jsStr = null;
		try {
			jsStr = new StatusParser().toJSONObject(tweet).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(jsStr)) {
			result = false;
		} else {
			ContentValues cv = new ContentValues();
			cv.put(SinaWeiboDbHelper.TweetColumnNames.id, tweet.tid);
			if (uid != 0) {
				cv.put(SinaWeiboDbHelper.TweetColumnNames.uid, uid);
			}
			cv.put(SinaWeiboDbHelper.TweetColumnNames.createAt, tweet.post_time);
			cv.put(SinaWeiboDbHelper.TweetColumnNames.data, jsStr);
			cv.put(SinaWeiboDbHelper.TweetColumnNames.extData1, "");
			cv.put(SinaWeiboDbHelper.TweetColumnNames.extData2, "");
			cv.put(SinaWeiboDbHelper.TweetColumnNames.extData3, "");
			cv.put(SinaWeiboDbHelper.TweetColumnNames.extData4, "");
			cv.put(SinaWeiboDbHelper.TweetColumnNames.extData5, "");
			// replace deletes any row with the same primary key id before inserting, so a tweet
			// fetched again updates its cached copy; it returns -1 on error, hence the r >= 0
			// test.
			long r = mDatabase.replace(tableString, null, cv);
			result = r >= 0;
		}
		return result;
	}
	
	/**
	 * Same all-or-nothing contract as insertTopicInfoList: returns -1 on success or for a null or
	 * empty list, else the failing index. The finally block ends the transaction on every path,
	 * including the early return, and rolls back unless setTransactionSuccessful was reached.
	 */
	public int insertReplyInfoList(ReplyInfoList replies){
		int currentIndex = -1;
        if (replies != null && replies.size() != 0) {
            mDatabase.beginTransaction();
            try {
                for (currentIndex = 0; currentIndex < replies.size(); ++currentIndex) {
                    ReplyInfo c = replies.get(currentIndex);
                    if (insertReplyInfo(c) == false) {
                        return currentIndex;
                    }
                }
                mDatabase.setTransactionSuccessful();
                // Reset so that a loop that finishes normally reports -1 rather than the list
                // size.
                currentIndex = -1;
            } finally {
                mDatabase.endTransaction();
            }
        }
        return currentIndex;
	}
	
	private boolean insertReplyInfo(ReplyInfo comment){
		boolean result = false;
        if (comment != null) {
            String jsStr;
            try {
                jsStr = new SinaReplyInfoParser().toJSONObject(comment).toString();
            } catch (JSONException e) {
                return result;
            }
            if (!TextUtils.isEmpty(jsStr)) {
                ContentValues cv = new ContentValues();
                cv.put(SinaWeiboDbHelper.TweetColumnNames.id, comment.rid);
                cv.put(SinaWeiboDbHelper.TweetColumnNames.createAt, comment.post_time);
                cv.put(SinaWeiboDbHelper.TweetColumnNames.data, jsStr);
                // extData1 holds the id of the tweet the reply belongs to, which getReplyInfoList
                // looks up.
                cv.put(SinaWeiboDbHelper.TweetColumnNames.extData1, String.valueOf(comment.to_tid));
                cv.put(SinaWeiboDbHelper.TweetColumnNames.extData2, "");
                cv.put(SinaWeiboDbHelper.TweetColumnNames.extData3, "");
                cv.put(SinaWeiboDbHelper.TweetColumnNames.extData4, "");
                cv.put(SinaWeiboDbHelper.TweetColumnNames.extData5, "");
                long r = mDatabase.replace(SinaWeiboDbHelper.COMMENT_TABLE, null, cv);
                result = r >= 0;
            }
        }
        return result;
	}
	
	/**
	 * Returns the cached tweet with id tid from the given table. Returns null when no row matches
	 * or when its data can't be parsed.
	 */
	public TopicInfo getTopicInfo(long tid, String tableString){
		TopicInfo tweet = null;
        String sqlStr = "select * from " + tableString + " where id=" + tid;
        debug(sqlStr);
        Cursor cursor = mDatabase.rawQuery(sqlStr, null);
        if (cursor != null) {
	        try{
	            if (cursor.getCount() > 0) {
	                cursor.moveToFirst();
	                tweet = getTopicInfoFromCursor(cursor);
	            }
	        } finally {
	            cursor.close();
	        }
        }
        return tweet;
	}

	/**
	 * Builds the bean only from the JSON data column; id, createAt and the extData columns are not
	 * read. A parse failure is logged and yields null.
	 */
	private TopicInfo getTopicInfoFromCursor(Cursor cursor) {
		TopicInfo tweet = null;
        int colIndex = cursor.getColumnIndex(SinaWeiboDbHelper.TweetColumnNames.data);
        String dataString = cursor.getString(colIndex);
        if (!TextUtils.isEmpty(dataString)) {
            JSONObject json;
			try {
				json = new JSONObject(dataString);
				tweet = new StatusParser().parse(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
        }
        return tweet;
	}

	private ReplyInfo getReplyInfoFromCursor(Cursor cursor){
		ReplyInfo comment = null;
        int colIndex = cursor.getColumnIndex(SinaWeiboDbHelper.TweetColumnNames.data);
        String dataString = cursor.getString(colIndex);
        if (!TextUtils.isEmpty(dataString)) {
            JSONObject json;
			try {
				json = new JSONObject(dataString);
				comment = new SinaReplyInfoParser().parse(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
        }
        return comment;
	}
	
	/**
	 * Sorting by createAt descending with LIMIT 1 yields the single newest tweet of the table, or
	 * null when the table is empty.
	 */
	public TopicInfo getLatestOrOldestTopicinfo(String tableString, String type){
		TopicInfo tweet = null;
        String sqlStr = "select * from " + tableString + " order by " + SinaWeiboDbHelper.TweetColumnNames.createAt + " DESC LIMIT 1";
        debug(sqlStr);
        Cursor cursor = mDatabase.rawQuery(sqlStr, null);
        if (cursor != null) {
	        try{
	            if (cursor.getCount() > 0) {
	                cursor.moveToFirst();
	                tweet = getTopicInfoFromCursor(cursor);
	            }
	        } finally {
	            cursor.close();
	        }
        }
        return tweet;
	}

	/**
	 * Returns every cached tweet of the table, newest first, or an empty list when the table has
	 * no rows. A row whose JSON fails to parse is added as null, so callers may see null entries.
	 */
	public TopicInfoList getTopicInfoList(String tableString){
		TopicInfoList tweets = null;
        String sqlStr = "select * from " + tableString + " order by " + SinaWeiboDbHelper.TweetColumnNames.createAt + " DESC ";
        debug(sqlStr);
        Cursor cursor = mDatabase.rawQuery(sqlStr, null);
        if (cursor != null) {
        	tweets = new TopicInfoList();
	        try{
	        	int cnt = cursor.getCount();
	            if (cnt > 0) {
	            	for (int i = 0; i < cnt; ++i){
		                cursor.moveToPosition(i);
	            		tweets.add(getTopicInfoFromCursor(cursor));
	            	}
	            }
	        } finally {
	            cursor.close();
	        }
        }
        return tweets;
	}

	/**
	 * Works like getTopicInfoList, but reads only the user tweet table rows stored with this uid.
	 */
	public TopicInfoList getUserTopicInfoList(long uid){
		TopicInfoList tweets = null;
		String sqlStr = "select * from " + SinaWeiboDbHelper.TWEET_TABLE_USER + " where "
	            + SinaWeiboDbHelper.TweetColumnNames.uid + "=" + uid
	            + " order by " + SinaWeiboDbHelper.TweetColumnNames.createAt + " DESC ";
        debug(sqlStr);
        Cursor cursor = mDatabase.rawQuery(sqlStr, null);
        if (cursor != null) {
        	tweets = new TopicInfoList();
	        try{
	        	int cnt = cursor.getCount();
	            if (cnt > 0) {
	            	for (int i = 0; i < cnt; ++i){
		                cursor.moveToPosition(i);
	            		tweets.add(getTopicInfoFromCursor(cursor));
	            	}
	            }
	        } finally {
	            cursor.close();
	        }
        }
        return tweets;
	}

	/**
	 * Returns the replies to tweet tid, newest first. tid is bound as a String to match how
	 * insertReplyInfo writes extData1.
	 */
	public ReplyInfoList getReplyInfoList(long tid){
		ReplyInfoList replies = null;
		String sqlStr = "select * from " + SinaWeiboDbHelper.COMMENT_TABLE + " where "
	            + SinaWeiboDbHelper.TweetColumnNames.extData1 + "=?"
	            + " order by " + SinaWeiboDbHelper.TweetColumnNames.createAt + " DESC ";
        debug(sqlStr);
        Cursor cursor = mDatabase.rawQuery(sqlStr, new String[] {String.valueOf(tid)});
        if (cursor != null) {
        	replies = new ReplyInfoList();
	        try{
	        	int cnt = cursor.getCount();
	            if (cnt > 0) {
	            	for (int i = 0; i < cnt; ++i){
		                cursor.moveToPosition(i);
	            		replies.add(getReplyInfoFromCursor(cursor));
	            	}
	            }
	        } finally {
	            cursor.close();
	        }
        }
        return replies;
	}
	
	/**
	 * Returns the reposts of tweet tid, newest first, linked through the extData1 value that
	 * insertRepostTopicInfoList writes.
	 */
	public TopicInfoList getRepostTopicInfoList(long tid){
		TopicInfoList tweets = null;
		String sqlStr = "select * from " + SinaWeiboDbHelper.RETWEET_TABLE + " where "
	            + SinaWeiboDbHelper.TweetColumnNames.extData1 + "=?"
	            + " order by " + SinaWeiboDbHelper.TweetColumnNames.createAt + " DESC ";
        debug(sqlStr);
        Cursor cursor = mDatabase.rawQuery(sqlStr, new String[] {String.valueOf(tid)});
        if (cursor != null) {
        	tweets = new TopicInfoList();
	        try{
	        	int cnt = cursor.getCount();
	            if (cnt > 0) {
	            	for (int i = 0; i < cnt; ++i){
		                cursor.moveToPosition(i);
	            		tweets.add(getTopicInfoFromCursor(cursor));
	            	}
	            }
	        } finally {
	            cursor.close();
	        }
        }
        return tweets;
	}
	
	/**
	 * Passing uid 0 keeps the uid column out of the insert. extData1 then takes the id of the
	 * reposted tweet, which getRepostTopicInfoList and clearRetweetByTweetId look up.
	 */
	public int insertRepostTopicInfoList(long tid, TopicInfoList retweetTopicInfoList) {
		// The updates below run outside the insert's transaction, once per tweet and whatever r
		// is. Each one sets extData1 on the row whose id equals that tweet's tid.
		int r = insertTopicInfoList(retweetTopicInfoList, SinaWeiboDbHelper.RETWEET_TABLE, 0);
		for (TopicInfo tweet : retweetTopicInfoList) {
			mDatabase.execSQL("update " + SinaWeiboDbHelper.RETWEET_TABLE + " set "
					+ SinaWeiboDbHelper.TweetColumnNames.extData1 + "=? where "
					+ SinaWeiboDbHelper.TweetColumnNames.id + "=?", new Object[] {String.valueOf(tid), tweet.tid});
		}
		return r;
	}
	
	/**
	 * Deletes every row of the table but keeps the table itself.
	 */
	public void clear(String tableString){
		String sqlStr = "delete from " + tableString;
        mDatabase.execSQL(sqlStr);
	}

	/**
	 * Removes the cached timeline rows stored for this uid in the user tweet table.
	 */
	public void clearUserTweetlistByUid(long uid) {
		String sqlStr = "delete from " + SinaWeiboDbHelper.TWEET_TABLE_USER
                + " where uid=" + uid;
        mDatabase.execSQL(sqlStr);
	}

	/**
	 * Removes the replies cached for one tweet, matched through extData1 in the same way
	 * getReplyInfoList reads them.
	 */
	public void clearCommentByTweetId(long tid) {
		String sqlStr = "delete from " + SinaWeiboDbHelper.COMMENT_TABLE
                + " where " + SinaWeiboDbHelper.TweetColumnNames.extData1 + "=?";
        mDatabase.execSQL(sqlStr, new Object[] {String.valueOf(tid)});
	}

	public void clearFriendTweetlistByUid(long uid) {
		String sqlStr = "delete from " + SinaWeiboDbHelper.TWEET_TABLE_FOLLOWING
				+ " where uid=" + uid;
		mDatabase.execSQL(sqlStr);
	}
	
	/**
	 * Removes the reposts cached for one tweet, matched through extData1 in the same way
	 * getRepostTopicInfoList reads them.
	 */
	public void clearRetweetByTweetId(long tid) {
		String sqlStr = "delete from " + SinaWeiboDbHelper.RETWEET_TABLE
				+ " where " + SinaWeiboDbHelper.TweetColumnNames.extData1 + "=?";
		mDatabase.execSQL(sqlStr, new Object[] {String.valueOf(tid)});
	}
	
	/**
	 * Logs each query under the tag debug before it runs.
	 */
	private void debug(String str) {
        Log.d("debug", str);
    }
}
