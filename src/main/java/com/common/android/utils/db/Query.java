/*
 * Gathers the parts of one SQL statement through chained calls that each return this. The getters
 * expose those parts in the null-when-absent form that SQLiteDatabase's query, update and delete
 * methods accept, and toSelectSql assembles the same parts into raw SELECT text. All the table
 * setters overwrite one field, and only from also replaces the column list.
 */
package com.common.android.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one SQL statement step by step: the table (from/into/setTable), the columns, the where
 * clauses (joined by AND, values bound through ?), the order, the limit and the values to write.
 * SqliteTemplate runs it; a Query made with a database can also run its select itself.
 */
public class Query {

    private SQLiteDatabase mDb;
    private String mTable;
    private String[] mColumns;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<String>();
    private final StringBuilder mOrderBy = new StringBuilder();
    private String mLimit;
    private ContentValues mValues;

    public Query() {
    }

    public Query(SQLiteDatabase db) {
        mDb = db;
    }

    public Query from(String table) {
        return from(table, null);
    }

    /**
     * columns null selects every column.
     */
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
     * Adds a condition, ANDed with the ones before; each ? in it takes the next of args.
     */
    public Query where(String clause, Object... args) {
        // Each clause is wrapped in parentheses before joining, so an OR inside one cannot mix
        // with the AND between them. For example, where("a = ? OR b = ?", 1, 2).where("c = ?",
        // "x") gives "(a = ? OR b = ?) AND (c = ?)" with args "1", "2", "x".
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append("(").append(clause).append(")");
        for (Object arg : args) {
            // Args are bound as text through String.valueOf, so a null arg becomes the string
            // "null" rather than SQL NULL.
            mArgs.add(String.valueOf(arg));
        }
        return this;
    }

    public Query orderBy(String orderBy) {
        if (mOrderBy.length() > 0) {
            // Repeated calls add sort keys in call order: orderBy("a").orderBy("b DESC") gives "a,
            // b DESC".
            mOrderBy.append(", ");
        }
        mOrderBy.append(orderBy);
        return this;
    }

    public Query limit(int limit) {
        return limit(String.valueOf(limit));
    }

    /**
     * Either a count or "offset,count".
     */
    public Query limit(String limit) {
        mLimit = limit;
        return this;
    }

    public Query values(ContentValues values) {
        mValues = values;
        return this;
    }

    public String getTable() {
        return mTable;
    }

    public String[] getColumns() {
        return mColumns;
    }

    /**
     * The where clauses joined by AND, or null when there are none.
     */
    public String getSelection() {
        return mWhere.length() > 0 ? mWhere.toString() : null;
    }

    public String[] getSelectionArgs() {
        // Returns null when there are no args, which SQLiteDatabase accepts as no arguments.
        return mArgs.isEmpty() ? null : mArgs.toArray(new String[mArgs.size()]);
    }

    public String getOrderBy() {
        return mOrderBy.length() > 0 ? mOrderBy.toString() : null;
    }

    public String getLimit() {
        return mLimit;
    }

    public ContentValues getValues() {
        return mValues;
    }

    /**
     * The SELECT statement this query stands for.
     */
    public String toSelectSql() {
        StringBuilder sql = new StringBuilder("SELECT ");
        // For example, from("t", {"a","b"}).where("a = ?", 1).orderBy("b").limit(5) yields "SELECT
        // a, b FROM t WHERE (a = ?) ORDER BY b LIMIT 5".
        if (mColumns == null || mColumns.length == 0) {
            sql.append("*");
        } else {
            for (int i = 0; i < mColumns.length; i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(mColumns[i]);
            }
        }
        sql.append(" FROM ").append(mTable);
        if (getSelection() != null) {
            sql.append(" WHERE ").append(getSelection());
        }
        if (getOrderBy() != null) {
            sql.append(" ORDER BY ").append(getOrderBy());
        }
        if (mLimit != null) {
            sql.append(" LIMIT ").append(mLimit);
        }
        return sql.toString();
    }

    /**
     * Runs the select on the database this query was made with.
     */
    public Cursor select() {
        // Needs the Query(SQLiteDatabase) constructor; with the no-argument constructor mDb is
        // null and this throws NullPointerException.
        return mDb.rawQuery(toSelectSql(), getSelectionArgs());
    }
}
