/*
 * An enum singleton holding one SQLiteOpenHelper whose file name ends with the current user's id,
 * so each user gets a separate database. getDb creates the helper on first use and close discards
 * it, so the next getDb after a user change opens that user's file. Both methods lock the single
 * instance.
 */
package com.common.android.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.common.android.utils.smiley.SmileyHistoryTable;
import com.product.android.business.ApplicationVariable;

/**
 * The current user's database of common data (the smiley history), opened on first use and
 * closed when the user leaves.
 */
public enum CommonDatabase {
    INSTANCE;

    private static final String DATABASE_NAME = "common_";
    private static final int DATABASE_VERSION = 1;

    private CommonDBHelper mOpenHelper;

    public synchronized SQLiteDatabase getDb() {
        if (mOpenHelper == null) {
            mOpenHelper = new CommonDBHelper(ApplicationVariable.INSTANCE.applicationContext,
                    DATABASE_NAME + ApplicationVariable.INSTANCE.getOapUid());
        }
        return mOpenHelper.getWritableDatabase();
    }

    public synchronized void close() {
        if (mOpenHelper != null) {
            mOpenHelper.close();
            mOpenHelper = null;
        }
    }

    private static class CommonDBHelper extends SQLiteOpenHelper {

        CommonDBHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the file is first created; the table is created before its index.
            db.execSQL(SmileyHistoryTable.CREATE_TABLE);
            db.execSQL(SmileyHistoryTable.CREATE_INDEX);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
