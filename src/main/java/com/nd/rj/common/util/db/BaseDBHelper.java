/*
 * Base for helpers over one SQLite database. A subclass's openDB opens the database and sets
 * mSQLiteDatabase. SqliteHelper forwards table creation and upgrades to the abstract onCreate and
 * onUpgrade here. The query and exec wrappers turn exceptions into a null cursor or an error
 * string-resource id, and close releases the helper and clears the database reference.
 */
package com.nd.rj.common.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.rj.common.R;

/**
 * 数据库帮助类的基类：子类在 openDB 中打开数据库并给 mSQLiteDatabase 赋值，
 * 建表与升级由 SqliteHelper 回调 onCreate / onUpgrade
 */
public abstract class BaseDBHelper implements IDataBaseRef {
	protected String TAG = "BaseDBHelper";
	protected String mDBName;
	protected SQLiteDatabase mSQLiteDatabase;
	protected SqliteHelper mSqliteHelper;

	protected abstract int openDB(Context context, String username);

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	@Override
	public int open(Context context, String username) {
		// Returns whatever openDB returns: 0 for success, otherwise an error string-resource id,
		// as IDataBaseRef defines.
		return openDB(context, username);
	}

	@Override
	public synchronized void close() {
		// mSqliteHelper is cleared after closing, so a second close does nothing.
		if (mSqliteHelper != null) {
			mSqliteHelper.close();
			mSqliteHelper = null;
		}
		// Cleared even when no helper was set, so getDb returns null after close.
		mSQLiteDatabase = null;
	}

	@Override
	public SQLiteDatabase getDb() {
		return mSQLiteDatabase;
	}

	/**
	 * 出错时返回null
	 */
	@Override
	public Cursor querySql(String sql) {
		try {
			// The caller owns the returned cursor and must close it, for example with closeCursor.
			// A closed or never-opened database makes this return null.
			return mSQLiteDatabase.rawQuery(sql, null);
		} catch (Exception e) {
			Log.e(TAG, "querySql error: " + sql, e);
			return null;
		}
	}

	@Override
	public int execSql(String sql) {
		try {
			mSQLiteDatabase.execSQL(sql);
			// 0 means success. Every failure returns the same resource id, and the details appear
			// only in the log.
			return 0;
		} catch (Exception e) {
			Log.e(TAG, "execSql error: " + sql, e);
			return R.string.nd_open_db_error;
		}
	}

	/**
	 * 单引号转成两个单引号，便于放进 SQL 的 '...' 中；null 转成空串
	 */
	public static String quotedString(String value) {
		// "it's" becomes "it''s". A null becomes "", so a value stored this way reads back as
		// empty, not NULL.
		return value == null ? "" : value.replace("'", "''");
	}

	public static void closeCursor(Cursor cursor) {
		// Does nothing for a null or already closed cursor, so it can sit in a finally block
		// unconditionally.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
