/*
 * Singleton that owns the one region database shared with AdministrativeRegionsHandle, and
 * openDatabase must run first. On the first open, SQLiteOpenHelper calls onCreate, which creates
 * the table and loads every line of the asset file through one prepared insert. Later opens reuse
 * the existing database file. The writable handle is kept for getDatabase.
 */
package com.nd.rj.common.administrativeregions.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 行政区域数据库。首次打开时从 assets/administrative_regions.txt（每行"代码|全称|简称"）建库。
 */
public enum SQLiteHandle {
	INSTANCE;

	static final String TABLE = "regions";
	private static final String DB_NAME = "administrative_regions.db";
	private static final String DATA_FILE = "administrative_regions.txt";
	private static final int DB_VERSION = 1;

	private SQLiteDatabase mDatabase;

	/**
	 * 已打开时直接返回
	 */
	public synchronized void openDatabase(Context ctx) {
		// The check runs under synchronized, so concurrent callers open the helper at most once
		// while a handle is still open.
		if (mDatabase != null && mDatabase.isOpen()) {
			return;
		}
		// The helper keeps the application context rather than the caller's context.
		final Context appCtx = ctx.getApplicationContext();
		mDatabase = new SQLiteOpenHelper(appCtx, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table " + TABLE + "(code text primary key, name text, short_name text)");
				loadData(appCtx, db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	SQLiteDatabase getDatabase() {
		return mDatabase;
	}

	private void loadData(Context ctx, SQLiteDatabase db) {
		BufferedReader reader = null;
		SQLiteStatement stmt = db.compileStatement("insert into " + TABLE + "(code, name, short_name) values(?, ?, ?)");
		try {
			reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(DATA_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\|");
				// Lines with fewer than two fields or an invalid code are skipped without notice.
				// When the short name is absent, the full name is stored in both columns.
				if (parts.length < 2 || !Fileds.isCodeValid(parts[0])) {
					continue;
				}
				stmt.bindString(1, parts[0]);
				stmt.bindString(2, parts[1]);
				stmt.bindString(3, parts.length > 2 ? parts[2] : parts[1]);
				stmt.executeInsert();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			stmt.close();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
