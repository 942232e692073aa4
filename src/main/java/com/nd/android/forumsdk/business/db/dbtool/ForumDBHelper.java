/*
 * Opens and caches one SQLite database file per user, named from the current uid, and builds the
 * comment, post and news tables when that file is first created. getDB is the entry point. It
 * reuses the cached open database when the name still matches. Otherwise it closes the old helper
 * and opens a new one through the private constructor. The static helper, database and name are
 * shared by every caller, and the synchronized getDB guards them.
 */
package com.nd.android.forumsdk.business.db.dbtool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nd.android.forumsdk.business.constant.ForumConfig;
import com.nd.android.forumsdk.business.db.table.CommentTable;
import com.nd.android.forumsdk.business.db.table.NewsTable;
import com.nd.android.forumsdk.business.db.table.RssPostsTable;

public final class ForumDBHelper extends SQLiteOpenHelper {

	/**
	 * Start of every database file name that getDB builds.
	 */
	public static final String PREFIX = "forum_";
	private static final int DB_VERSION = 1;
	private static ForumDBHelper mHelper;
	private static String TAG = "ForumDBHelper";
	private static SQLiteDatabase mSQLiteDatabase = null;

	private static String mDBName = null;

	private ForumDBHelper(Context context, String dbName) {
		super(context, dbName, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All three tables are created in one transaction: if any create throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back all of them.
		db.beginTransaction();

		try {
			// table 1 : rss comments
			CommentTable.create(db);

			// table 2 : rss posts
			RssPostsTable.create(db);

			// table 3 : news-list
			NewsTable.create(db);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each table gets the same old and new version numbers, in the same order as onCreate.
		CommentTable.onUpgrade(db, oldVersion, newVersion);
		RssPostsTable.onUpgrade(db, oldVersion, newVersion);
		NewsTable.onUpgrade(db, oldVersion, newVersion);
	}

	public static synchronized SQLiteDatabase getDB() {

		long uid = ForumConfig.getUid();
		Context context = ForumConfig.getContext();
		// one database file per user
		String dbName = PREFIX + uid + ".db";

		// For uid 42 the name is "forum_42.db". The compare ignores case, so a different uid gives
		// a different name and forces the close-and-reopen path.
		if (null != mSQLiteDatabase && mSQLiteDatabase.isOpen() && (mDBName == null || mDBName.equalsIgnoreCase(dbName))) {
			Log.v(TAG, mDBName + " is already open !");
		} else {
			if (null != mHelper) {
				mHelper.close();
			}
			// Cleared before opening, so if getWritableDatabase throws, the next call finds no
			// database and tries again instead of reusing a stale name.
			mDBName = null;
			mSQLiteDatabase = null;
			mHelper = new ForumDBHelper(context, dbName);
			if (null != mHelper) {
				mSQLiteDatabase = mHelper.getWritableDatabase();
			} else {
				Log.e(TAG, mDBName + "open db error");
			}
			mDBName = dbName;
		}

		return mSQLiteDatabase;
	}

}
