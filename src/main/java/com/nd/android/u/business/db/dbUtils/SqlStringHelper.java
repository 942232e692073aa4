/*
 * Builds SQLite DDL statements by joining strings, and checks whether a table has a given column.
 * The builders only return text for callers to run. isExistColumn runs a zero-row query and always
 * closes its cursor.
 */
package com.nd.android.u.business.db.dbUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class SqlStringHelper {
    private static final String BLACKSPACE = " ";

    public static String getCreateTableString(String tableName, String[] columnNames, String[] columnDefines) {
        // Returns null when an input is missing or when names and definitions differ in count,
        // since they are paired by index.
        if (columnDefines == null || columnNames == null || TextUtils.isEmpty(tableName) || columnDefines.length != columnNames.length) {
            return null;
        }
        String sql = "create table " + tableName + " (";
        int len = columnDefines.length;
        for (int i = 0; i < len; i++) {
            // The last pair closes the parenthesis and the others end with a comma: table t, names
            // {id, name} and defines {integer, text} give "create table t (id integer ,name text
            // )".
            sql = i == len + -1 ? sql + columnNames[i] + BLACKSPACE + columnDefines[i] + " )" : sql + columnNames[i] + BLACKSPACE + columnDefines[i] + " ,";
        }
        return sql;
    }

    public static String getCreateIndexString(String tableName, String indexName, String[] columnNames) {
        if (columnNames == null || TextUtils.isEmpty(tableName) || TextUtils.isEmpty(indexName)) {
            return null;
        }
        // The index name is prefixed with the table name, so table t with index idx creates an
        // index named "tidx".
        String sql = "create index " + tableName + indexName + " on " + tableName + " (";
        int len = columnNames.length;
        for (int i = 0; i < len; i++) {
            sql = i == len + -1 ? sql + columnNames[i] + " )" : sql + columnNames[i] + " ,";
        }
        return sql;
    }

    public static String getAlterColumnString(String tableName, String columnName, String columnDefine) {
        return "alter table " + tableName + " add " + columnName + BLACKSPACE + columnDefine;
    }

    public static boolean isExistColumn(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            // An empty result still carries the table's column names.
            cursor = db.rawQuery(String.format("select * from %s  limit 0", new Object[]{tableName}), null);
            if (!(cursor == null || cursor.getColumnIndex(columnName) == -1)) {
                exist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCrusor(cursor);
        }
        return exist;
    }

    public static void closeCrusor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
