/*
 * Builds one SQLite statement. Chained calls set the table, columns, where conditions, values,
 * order and limit. The getters hand these to SqliteTemplate, or select() runs them on the database
 * given to the constructor. Each where call wraps its condition in parentheses and joins it to the
 * earlier ones with AND. Its arguments are appended in call order, so they line up with the ?
 * placeholders.
 */
package com.nd.android.u.business.db.dbUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Collects the table, columns, where clauses (joined with AND), order and limit of one statement;
 * SqliteTemplate runs it. Where arguments are bound as parameters.
 */
public class Query {
    /**
     * mDb is set only by the one-argument constructor. select and query need it; a Query built
     * without a database is only read through its getters.
     */
    private SQLiteDatabase mDb;
    private String mTable;
    private String[] mColumns;
    private StringBuilder mWhere = new StringBuilder();
    private ArrayList<String> mArgs = new ArrayList<String>();
    private String mOrderBy;
    private String mLimit;
    private ContentValues mValues;

    public Query() {
    }

    public Query(SQLiteDatabase db) {
        mDb = db;
    }

    public Query from(String table) {
        mTable = table;
        return this;
    }

    public Query from(String table, String[] columns) {
        mTable = table;
        mColumns = columns;
        return this;
    }

    public Query into(String table) {
        mTable = table;
        return this;
    }

    public Query setTable(String table) {
        mTable = table;
        return this;
    }

    /**
     * Example: where("uid=?", 5) followed by where("gid=? or gid=?", 1, 2) gives "(uid=?) and
     * (gid=? or gid=?)" with args ["5","1","2"]. The parentheses keep the OR inside its own
     * clause.
     */
    public Query where(String condition, Object... args) {
        // An empty condition is dropped together with its arguments, so those arguments never
        // shift the placeholders.
        if (TextUtils.isEmpty(condition)) {
            return this;
        }
        if (mWhere.length() > 0) {
            mWhere.append(" and ");
        }
        mWhere.append("(").append(condition).append(")");
        if (args != null) {
            for (Object arg : args) {
                // String.valueOf turns a null argument into the text "null", not an SQL NULL.
                mArgs.add(String.valueOf(arg));
            }
        }
        return this;
    }

    public Query values(ContentValues values) {
        mValues = values;
        return this;
    }

    public Query orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public Query orderByDesc(String column) {
        // This replaces any earlier order, with only one column sorted in descending order.
        mOrderBy = column + " DESC";
        return this;
    }

    public Query limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    /** Runs the select on the database given to the constructor. */
    public Cursor select() {
        return mDb.query(mTable, mColumns, getSelection(), getSelectionArgs(), null, null, mOrderBy, mLimit);
    }

    /** Runs a raw sql on the database given to the constructor. */
    public Cursor query(String sql) {
        return mDb.rawQuery(sql, null);
    }

    public String getTable() {
        return mTable;
    }

    public String[] getColumns() {
        return mColumns;
    }

    public String getSelection() {
        // The method returns null rather than an empty string, so the statement has no where
        // clause and affects every row.
        return mWhere.length() == 0 ? null : mWhere.toString();
    }

    public String[] getSelectionArgs() {
        // null stands for no arguments, as the SQLiteDatabase calls accept.
        return mArgs.isEmpty() ? null : mArgs.toArray(new String[mArgs.size()]);
    }

    public String getOrderBy() {
        return mOrderBy;
    }

    public String getLimit() {
        return mLimit;
    }

    public ContentValues getValues() {
        return mValues;
    }
}
