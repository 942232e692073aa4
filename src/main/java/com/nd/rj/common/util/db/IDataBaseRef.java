/*
 * Contract for a per-user database: open, raw SQL queries and statements, and close.
 */
package com.nd.rj.common.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作接口；open/execSql 返回0表示成功，否则为错误信息的字符串资源ID
 */
public interface IDataBaseRef {
	int open(Context context, String username);

	void close();

	Cursor querySql(String sql);

	int execSql(String sql);

	SQLiteDatabase getDb();
}
