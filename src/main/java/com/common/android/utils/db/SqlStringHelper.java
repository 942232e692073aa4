/*
 * Builds SQLite DDL strings by string concatenation and tests whether a table has a column. The
 * create-table and create-index builders return null when their inputs are unusable. The column
 * check reads only the result's column metadata, and it closes the cursor on every path.
 */
package com.common.android.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class SqlStringHelper {
    private static final String BLACKSPACE = " ";

    public static String getCreateTableString(String tableName, String[] cloumns,
            String[] conditions) {
        String temp = null;
        if (conditions == null || cloumns == null || TextUtils.isEmpty(tableName)
                || conditions.length != cloumns.length) {
            // 当表名为空，列为空或者列名数组和属性数组对不上，都返回null
            return temp;
        }
        // For table t, columns {a,b} and conditions {int,text}, the result is "create table t (a
        // int ,b text )".
        temp = "create table" + BLACKSPACE + tableName + BLACKSPACE + "(";
        int len = conditions.length;
        // With zero-length arrays the loop never runs, so the result ends at the opening
        // parenthesis.
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                temp += cloumns[i] + BLACKSPACE + conditions[i] + " )";
            } else {
                temp += cloumns[i] + BLACKSPACE + conditions[i] + " ,";
            }

        }
        return temp;
    }

    public static String getCreateIndexString(String tableName, String subfix, String[] columns) {
        String temp = null;
        if (columns == null || TextUtils.isEmpty(tableName) || TextUtils.isEmpty(subfix)) {
            return temp;
        }
        // The index name is the table name followed directly by subfix, e.g. table t with subfix
        // _idx gives "create index t_idx on t (".
        temp = "create index" + BLACKSPACE + tableName + subfix + BLACKSPACE + "on" + BLACKSPACE
                + tableName + BLACKSPACE + "(";
        int len = columns.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                temp += columns[i] + " )";
            } else {
                temp += columns[i] + " ,";
            }

        }
        return temp;
    }

    /**
     * Arguments are not checked, so a null argument appears as the text "null".
     */
    public static String getAlterColumnString(String targetTable, String camName, String condition) {
        String temp = "alter" + BLACKSPACE + "table" + BLACKSPACE + targetTable + BLACKSPACE + "add"
                + BLACKSPACE + camName + BLACKSPACE + condition;
        return temp;
    }

    /**
     * 检查表里面是否存在该列
     * 
     * @param tableName 表名
     * @return
     */
    public static boolean isExistColumn(SQLiteDatabase db, String tableName, String columnName) {
        // "limit 0" returns no rows but still exposes the table's column names.
        String sql = String.format("select * from %s  limit 0", tableName);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // getColumnIndex gives -1 for an absent column; a failed query is caught and falls
            // through to false.
            return (cursor != null && cursor.getColumnIndex(columnName) != -1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCrusor(cursor);
        }
        return false;
    }
    
    
    public static void closeCrusor(Cursor cursor) {
        if (null != cursor) {
            cursor.close();
        }
    }
}
