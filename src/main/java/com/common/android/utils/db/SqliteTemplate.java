/*
 * Wraps one SQLiteDatabase so callers can describe an insert, update, delete or select with a
 * Query object and get back row counts, cursors or mapped results. Every select-based reader goes
 * through select, which builds the table, columns, where clause, arguments, order and limit from
 * the Query. Each of these readers closes its cursor in a finally block. query and queryForCursor
 * instead hand an open cursor to the caller, who must close it.
 */
package com.common.android.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Runs Query objects on one database and maps the rows they return.
 */
public class SqliteTemplate {

    /**
     * Every method except the three-argument queryForList runs on this handle, and the template
     * never opens or closes it.
     */
    private final SQLiteDatabase mDb;

    public SqliteTemplate(SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * Inserts the query's values into its table; the new row id, or -1 on failure.
     */
    public long insert(Query query) {
        return mDb.insert(query.getTable(), null, query.getValues());
    }

    /**
     * Updates the rows the query selects with its values; the number of rows changed.
     */
    public int upload(Query query) {
        return mDb.update(query.getTable(), query.getValues(), query.getSelection(), query.getSelectionArgs());
    }

    /**
     * Deletes the rows the query selects; true when at least one was deleted.
     */
    public boolean delete(Query query) {
        return mDb.delete(query.getTable(), query.getSelection(), query.getSelectionArgs()) > 0;
    }

    public Cursor query(String sql) {
        // The SQL has no bound arguments, so any values must already be written into the string.
        return mDb.rawQuery(sql, null);
    }

    /**
     * Runs the given SQL, binding the query's where values to its ? marks.
     */
    public Cursor queryForCursor(Query query, String sql) {
        Cursor cursor = mDb.rawQuery(sql, query.getSelectionArgs());
        // Asking for the count makes the cursor run its query now, so SQL errors surface here
        // rather than on the caller's first move.
        cursor.getCount();
        return cursor;
    }

    /**
     * Collects every selected row in cursor order, each passed through the mapper; an empty
     * selection gives an empty list, never null.
     */
    public <T> List<T> queryForList(Query query, RowMapper<T> mapper) {
        List<T> list = new ArrayList<T>();
        mapRows(query, mapper, list);
        return list;
    }

    /**
     * As queryForList, run on the caller's database handle instead of the template's own.
     */
    public <T> List<T> queryForList(SQLiteDatabase db, Query query, RowMapper<T> mapper) {
        // A throwaway template wraps db, so this instance's own handle is not touched.
        return new SqliteTemplate(db).queryForList(query, mapper);
    }

    public <T> Vector<T> queryForVector(Query query, RowMapper<T> mapper) {
        Vector<T> list = new Vector<T>();
        mapRows(query, mapper, list);
        return list;
    }

    /**
     * The first row mapped, or null when the query selects none.
     */
    public <T> T queryForObject(Query query, RowMapper<T> mapper) {
        Cursor cursor = select(query);
        try {
            if (cursor.moveToFirst()) {
                // The row number passed is always 0 because only the first row is mapped.
                return mapper.mapRow(cursor, 0);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The first column of the first row, or 0 when the query selects no row.
     */
    public long queryForLong(Query query) {
        Cursor cursor = select(query);
        try {
            // Callers cannot tell an empty selection from a row whose first column is 0, since
            // both give 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Every column of the first row, or null when the query selects no row.
     */
    public long[] queryForLongArray(Query query) {
        Cursor cursor = select(query);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // One slot per selected column, so a query with columns a and b gives an array of
            // length 2.
            long[] values = new long[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = cursor.getLong(i);
            }
            return values;
        } finally {
            cursor.close();
        }
    }

    /**
     * Numbers rows from 0 in the order the cursor returns them. The cursor is closed even when the
     * mapper throws, and rows mapped before the throw stay in the list.
     */
    private <T> void mapRows(Query query, RowMapper<T> mapper, List<T> list) {
        Cursor cursor = select(query);
        try {
            int rowNum = 0;
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor, rowNum++));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Group-by and having are always null, so grouped selects cannot be built from a Query.
     */
    private Cursor select(Query query) {
        return mDb.query(query.getTable(), query.getColumns(), query.getSelection(), query.getSelectionArgs(), null,
                null, query.getOrderBy(), query.getLimit());
    }
}
