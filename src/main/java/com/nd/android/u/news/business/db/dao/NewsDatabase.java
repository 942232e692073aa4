/*
 * Keeps one process-wide handle on the read-list database and records which news items the current
 * user has opened. Callers go through getInstance before each use. It reopens the handle after
 * closeDB and refreshes the static preUid from the logged-in uid. Every query, insert and delete
 * filters or tags rows by preUid. The helper is always built with uid 0, so all users share one
 * database file and are told apart only by the user_id column.
 */
package com.nd.android.u.news.business.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.u.news.NewsGlobalSetting;
import com.nd.android.u.news.business.db.NewsDBOpenHelper;
import com.nd.android.u.news.business.db.table.NewsColumns.ReadListColumns;
import com.nd.android.u.news.controller.NewsConst;

import java.util.ArrayList;
import java.util.List;

public final class NewsDatabase
{
    private static NewsDatabase _instance = null;
    private SQLiteDatabase mDb;

    // 当前db对应的当前登录用户id
    private static long preUid = 0l;


    private NewsDatabase(Context context) {
        // preUid is set on the first construction that sees a non-zero uid and is refreshed
        // by getInstance whenever a different non-zero uid is logged in.
        if (preUid == 0l) {
            preUid = (NewsGlobalSetting.getUid());
        }

        NewsDBOpenHelper mNewsDBOpenHelper = new NewsDBOpenHelper(context, 0);
        mDb = mNewsDBOpenHelper.getWritableDatabase();
    }

    /* 返回一个数据库操作类的实例 */
    public static synchronized NewsDatabase getInstance(Context context) {
        // A handle closed by closeDB, which also nulls mDb, leads to a fresh instance here, so
        // callers need not track whether the database was closed.
        if (_instance == null || _instance.mDb == null || !_instance.mDb.isOpen()) {
            _instance = new NewsDatabase(context);
        }
        long uid = NewsGlobalSetting.getUid();
        // A zero uid leaves the last known user in place, so later reads still target that user's
        // rows.
        if (uid != 0l) {
            preUid = uid;
        }

        return _instance;
    }


    public void closeDB() {
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
            mDb = null;
        }
    }


    public boolean getReadStatus(long newsId) {
        boolean ret = false;
        Cursor cursor = null;
        // Ids are concatenated as numbers, e.g. "news_id=7 and user_id=42".
        String selection = ReadListColumns.NEWS_ID + "=" + newsId + " and "
                + ReadListColumns.USER_ID + "=" + preUid;
        cursor = mDb.query(NewsDBOpenHelper.TABLE_READ_LIST, null, selection, null, null, null,
                null);
        if (null == cursor) {
            return ret;
        }

        // The first row settles the answer, so the loop body runs at most once before the cursor
        // is closed.
        while (cursor.moveToNext()) {
            ret = true;
            break;
        }
        cursor.close();

        return ret;
    }
    
    public void clearHistoryReadList() {
        StringBuilder whereClauseBuilder = new StringBuilder().append(ReadListColumns.USER_ID)
        .append(" = ? and ").append(ReadListColumns.READ_TIME)
        .append(" < ? ");
        
        // Example: with now at 2,000,000,000,000 ms the cutoff is 2,000,000,000,000 −
        // 1,296,000,000 = 1,998,704,000,000, so this user's rows read more than 15 days ago are
        // deleted.
        String[] whereParams = { "" + preUid,
                String.valueOf(System.currentTimeMillis() - NewsConst.READ_LIST_SAVE_TIME) };
        mDb.delete(NewsDBOpenHelper.TABLE_READ_LIST, whereClauseBuilder.toString(),
                whereParams);
    }

    public void setReadStatus(long newsId) {
        // Negative ids are ignored without any error.
        if (newsId >= 0) {
            ContentValues values = new ContentValues();
            values.put(ReadListColumns.NEWS_ID, newsId);
            values.put(ReadListColumns.READ_TIME, System.currentTimeMillis());
            values.put(ReadListColumns.USER_ID, preUid);

            // replace removes any existing row with the same news_id key before inserting. Reading
            // an item again therefore refreshes read_time and re-tags the row with the current
            // preUid.
            mDb.replace(NewsDBOpenHelper.TABLE_READ_LIST, null, values);
        }
    }
    
    public List<Long> getReadedNewsIdList()  {
        Cursor cursor = null;
        String selection = ReadListColumns.USER_ID + "="
                + preUid;
        // The list is empty, never null, when there are no rows or the cursor is null.
        cursor = mDb.query(NewsDBOpenHelper.TABLE_READ_LIST, null, selection, null, null, null,
                null);
        List<Long> newsIdList = new ArrayList<Long>();
        
        if (null != cursor) {
            while (cursor.moveToNext()) {
                long newsId = cursor.getLong(cursor.getColumnIndex(ReadListColumns.NEWS_ID));
                newsIdList.add(newsId);
            }
            cursor.close();
        } 
        return newsIdList;
    }
}
