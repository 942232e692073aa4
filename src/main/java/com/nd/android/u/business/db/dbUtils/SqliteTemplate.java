/*
 * Runs Query objects on the database passed in. insert, upload and delete read the query's table,
 * values and where clause. The query methods either return a cursor or map its rows through a
 * RowMapper; the mapping methods close the cursor themselves.
 */
package com.nd.android.u.business.db.dbUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs Query objects on one database.
 */
public class SqliteTemplate {
    private SQLiteDatabase mDb;

    public SqliteTemplate(SQLiteDatabase db) {
        mDb = db;
    }

    /** Returns the new row id, -1 on failure. */
    public long insert(Query query) {
        return mDb.insert(query.getTable(), null, query.getValues());
    }

    public boolean delete(Query query) {
        // delete returns the count of removed rows, so a delete that removes zero rows still gives
        // true.
        return mDb.delete(query.getTable(), query.getSelection(), query.getSelectionArgs()) >= 0;
    }

    /** Returns the number of rows changed. */
    public int upload(Query query) {
        return mDb.update(query.getTable(), query.getValues(), query.getSelection(), query.getSelectionArgs());
    }

    public Cursor query(String sql) {
        return mDb.rawQuery(sql, null);
    }

    public Cursor queryForCursor(Query query) {
        // The returned cursor belongs to the caller, who must close it.
        return mDb.query(query.getTable(), query.getColumns(), query.getSelection(), query.getSelectionArgs(),
                null, null, query.getOrderBy(), query.getLimit());
    }

    /** Maps the first row; the mapper gets the cursor (possibly empty) and row 0. */
    public <T> T queryForObject(Query query, RowMapper<T> mapper) {
        Cursor cursor = queryForCursor(query);
        try {
            // The result of moveToFirst is not checked, so the mapper must test for an empty
            // cursor itself.
            cursor.moveToFirst();
            return mapper.mapRow(cursor, 0);
        } finally {
            // The cursor is closed even when the mapper throws, so the mapped object must not keep
            // a reference to it.
            cursor.close();
        }
    }

    public <T> List<T> queryForList(Query query, RowMapper<T> mapper) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = queryForCursor(query);
        try {
            int row = 0;
            // Row numbers start at 0 and rise by one for each row. An empty result returns an
            // empty list, never null.
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor, row++));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
