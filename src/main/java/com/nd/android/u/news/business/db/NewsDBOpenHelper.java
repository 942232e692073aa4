/*
 * Creates the SQLite file that stores which news items have been read, named from the suffix, the
 * uid given to the constructor and ".db3". onCreate runs the version-1 create statement inside a
 * transaction. onUpgrade makes no schema changes, so the database keeps the single table defined
 * here.
 */
package com.nd.android.u.news.business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nd.android.u.news.business.db.table.NewsColumns;

/**
 * news数据库Helper
 * 
 */
public class NewsDBOpenHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    public static final String TABLE_READ_LIST = "read_list";
    public static final String DATABASE_NAME_SUFFIX = "xy_news";
    public static final String PRE_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    public static final String PRE_CREATE_INDEX = "CREATE INDEX IF NOT EXISTS ";

    // 阅读列表
    public static final StringBuilder READ_LIST_COLUMN = new StringBuilder()
            .append(NewsColumns.ReadListColumns.NEWS_ID).append(" INTEGER PRIMARY KEY NOT NULL,")
            .append(NewsColumns.ReadListColumns.READ_TIME).append(" TIMESTAMP,")
            .append(NewsColumns.ReadListColumns.USER_ID).append(" INTEGER");
    /**
     * Expands to CREATE TABLE IF NOT EXISTS read_list(news_id INTEGER PRIMARY KEY NOT
     * NULL,read_time TIMESTAMP,user_id INTEGER). news_id alone is the key, so each news id can
     * have only one row whatever the user.
     */
    private static final String CREATE_READ_LIST_TABLE = PRE_CREATE_TABLE + TABLE_READ_LIST + "("
            + READ_LIST_COLUMN + ")";

    public NewsDBOpenHelper(Context context, long uid) {
        // For uid 42 the file name is "xy_news42.db3".
        super(context, DATABASE_NAME_SUFFIX + uid + ".db3", null, VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // createTableInVersion1 catches and logs its own exceptions, so a failed execSQL still
        // reaches setTransactionSuccessful. Anything thrown before that point is logged here, and
        // endTransaction then rolls the work back.
        db.beginTransaction();
        try {
            createTableInVersion1(db);
            
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("onCreate", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        return;
    }

    /**
     * 创建版本1的数据库
     * 
     * 1. 已读（新闻）列表
     * @param db
     */
    private void createTableInVersion1(SQLiteDatabase db) {
        try {
            // 阅读列表
            db.execSQL(CREATE_READ_LIST_TABLE.toString());
        } catch (Exception e) {
            Log.e("createDb", e.getMessage());
        }
    }

}
