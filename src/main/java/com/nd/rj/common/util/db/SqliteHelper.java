/*
 * Lets SQLiteOpenHelper's create and upgrade callbacks run a BaseDBHelper's schema code. Android
 * calls onCreate when the database file is new and onUpgrade when the stored version is below the
 * given version. Both go straight to the helper passed in.
 */
package com.nd.rj.common.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 把建表和升级交给 BaseDBHelper 的 SQLiteOpenHelper
 */
public class SqliteHelper extends SQLiteOpenHelper {
	private BaseDBHelper mDBHelper;

	public SqliteHelper(Context context, String name, CursorFactory factory, int version, BaseDBHelper dbHelper) {
		super(context, name, factory, version);
		// Must be non-null, because both callbacks dereference it.
		mDBHelper = dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		mDBHelper.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mDBHelper.onUpgrade(db, oldVersion, newVersion);
	}
}
