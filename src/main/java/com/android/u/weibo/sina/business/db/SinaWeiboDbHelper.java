/*
 * Defines the per-account SQLite schema for the Sina Weibo cache: four tables sharing the same
 * columns, with the user tweet table adding a uid column. The file name combines a fixed prefix
 * with both account ids, so each account pair gets its own database. Table creation lives in
 * createDb, which onCreate calls, onUpgrade calls after dropping old tables, and SinaWeiboDatabase
 * calls on every open. The remaining helpers probe or extend the schema.
 */
package com.android.u.weibo.sina.business.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SinaWeiboDbHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade for files created with a lower version.
	 */
	private static final int VERSION = 6;
	
	public static final String DATABASE_NAME_SUFFIX = "sina_db";
	
	public static final String TWEET_TABLE_USER = "tweet_user";
	public static final String TWEET_TABLE_FOLLOWING = "tweet_following";
	public static final String COMMENT_TABLE = "comment";
	public static final String RETWEET_TABLE = "retweet";
	public static final String PRAISE_USER = "praise_user";
		
	public static class TweetColumnNames {
		public static String id = "id"; // the tweet id
		public static String uid = "uid"; // the id of user from whose timeline this tweet is gotten
		public static String type = "type";
		public static String createAt = "createAt"; // the time when created
		public static String data = "data"; // store the complete tweet data in JSON format, JSONObject.toString()
		public static String extData1 = "extData1"; // need add table too when you add column here
		public static String extData2 = "extData2";
		public static String extData3 = "extData3";
		public static String extData4 = "extData4";
		public static String extData5 = "extData5";
	}
	
	/**
	 * id is the primary key, so each table keeps at most one row per id, and SinaWeiboDatabase's
	 * replace overwrites that row.
	 */
	private static String COMMON_CREATE = TweetColumnNames.id + " LONG PRIMARY KEY NOT NULL,"
        + TweetColumnNames.createAt + " NUMERIC,"
        + TweetColumnNames.data + " String,"
        + TweetColumnNames.extData1 + " TEXT,"
        + TweetColumnNames.extData2 + " TEXT,"
        + TweetColumnNames.extData3 + " TEXT,"
        + TweetColumnNames.extData4 + " TEXT,"
        + TweetColumnNames.extData5 + " TEXT";

	private static final String CREATE_FOLLOWING_TWEET_TABLE = "CREATE TABLE IF NOT EXISTS "
		        + TWEET_TABLE_FOLLOWING
		        + " ("
		        + COMMON_CREATE
		        + ")";
	
	private static final String CREATE_RETWEET_TWEET_TABLE = "CREATE TABLE IF NOT EXISTS "
        + RETWEET_TABLE
        + " ("
        + COMMON_CREATE
        + ")";
	
	private static final String CREATE_COMMENT_TWEET_TABLE = "CREATE TABLE IF NOT EXISTS "
        + COMMENT_TABLE
        + " ("
        + COMMON_CREATE
        + ")";
	
	/**
	 * This is the only table with a uid column, which keeps different users' timelines apart
	 * within one file.
	 */
	private static final String CREATE_USER_TWEET_TABLE = "CREATE TABLE IF NOT EXISTS "
        + TWEET_TABLE_USER
        + " ("
        + COMMON_CREATE + ","
        + TweetColumnNames.uid + " LONG)";

	/**
	 * Example: uid 42 and sina_uid "abc" give the file sina_db42_abc.db3.
	 */
	public SinaWeiboDbHelper(Context context,long uid,String sina_uid) {
		super(context, DATABASE_NAME_SUFFIX +uid + "_" + sina_uid + ".db3", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDb(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("debug", "==========onUpgrade:old="+oldVersion+",new="+newVersion);
		// Only old versions 2 and 5 drop tables. From any other older version nothing is dropped,
		// and createDb then adds only the missing tables, so existing rows are kept. Errors from
		// the drop statements are swallowed so that createDb still runs.
		if(newVersion > oldVersion) {
			switch (oldVersion) {
			case 2:
				try {
					db.execSQL("drop table if existst weet_user;");
		        	db.execSQL("drop table if existst weet_group;");
		        	db.execSQL("drop table if exists " + COMMENT_TABLE+";");
				} catch (SQLiteException e) {
				}
				break;
			case 5:
				try {
		        	db.execSQL("drop table if exists " + PRAISE_USER+";");
		        	db.execSQL("drop table if exists " + TWEET_TABLE_USER+";");
		        	db.execSQL("drop table if exists tweet_group;");
		        	db.execSQL("drop table if exists " + COMMENT_TABLE+";");
		        	db.execSQL("drop table if exists " + RETWEET_TABLE+";");
				} catch (SQLiteException e) {
				}
				break;
			}
			createDb(db);
			
		}
	}
	
	public void createDb(SQLiteDatabase db){
		db.execSQL(CREATE_USER_TWEET_TABLE);
		db.execSQL(CREATE_FOLLOWING_TWEET_TABLE);
		db.execSQL(CREATE_RETWEET_TWEET_TABLE);
		db.execSQL(CREATE_COMMENT_TWEET_TABLE);
	}
	
	/**
	 * For comment, extData6, TEXT this builds ALTER TABLE comment ADD extData6 TEXT; the names are
	 * concatenated into the SQL, not bound.
	 */
	public void alterColumn(SQLiteDatabase db, String tableName, String colName, String strType) {
		String sqlCmd = "ALTER TABLE " + tableName + " ADD " + colName + " " + strType;
		db.execSQL(sqlCmd);
	}
	
	/**
	 * Counts the sqlite_master entries of type table with that name, which is bound as a
	 * parameter; a count above zero means the table exists.
	 */
	public boolean tableExists(SQLiteDatabase db, String strTbl) {
		String sqlCmd = "select count(*) as number from sqlite_master where type='table' and name=?";
		Cursor cur = db.rawQuery(sqlCmd, new String[]{strTbl});
		boolean bRet = false;
		try {
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				int nRs = cur.getInt(0);
				bRet = (nRs>0);
			}
		} finally {
			if(cur != null) {
				cur.close();
			}
		}
		return bRet;
	}
	
	/**
	 * The where 1=2 query returns no rows, but its cursor still carries the table's column names,
	 * so getColumnIndex shows whether strCol exists.
	 */
	public boolean columnExists(SQLiteDatabase db, String strTbl, String strCol) {
		String sqlCmd = "select * from " + strTbl + " where 1=2";
		Cursor cur = db.rawQuery(sqlCmd, null);
		try {
			if(cur != null){
				int colIndex = cur.getColumnIndex(strCol);
				if(colIndex >= 0) {
					return true;
				}
				return false;
			}
		} finally {
			if(cur != null) {
				cur.close();
			}
		}
		return false;
	}

}
