/*
 * Opens one SQLite database per user and keeps it open for the DAOs. The file name is DB_NAME plus
 * the current uid; uid 42 gives school_life_42.db. When a new file is first created, the four
 * square tables are made in it. getDB is static and synchronized, and stores the helper, the open
 * database and its file name in static fields that every caller shares. It reopens whenever the
 * uid-derived name changes or the cached database has been closed.
 */
package com.nd.schoollife.business.db.dbtool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nd.schoollife.business.db.table.SquareBannerTable;
import com.nd.schoollife.business.db.table.SquareCommunitiesTable;
import com.nd.schoollife.business.db.table.SquarePostsTable;
import com.nd.schoollife.business.db.table.SquareTeamsTable;
import com.product.android.business.ApplicationVariable;

public final class SchoolLifeDBHelper extends SQLiteOpenHelper {

    /**
     * Prepended to each table name, e.g. sl_square_teams.
     */
    public static final String PREFIX  = "sl_" ;
    public static final String DB_NAME = "school_life_" ;
    /**
     * onCreate runs only for a file that does not exist yet. onUpgrade is empty, so raising this
     * number alone changes no table.
     */
    private static final int   DB_VERSION = 1;

    private static final String TAG = SchoolLifeDBHelper.class.getSimpleName();
    private static SchoolLifeDBHelper mHelper = null;
    private static SQLiteDatabase mSQLiteDatabase = null;
    private static String mDBName = null;

    private SchoolLifeDBHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
    }

    /**
     * Runs once, when the database file for a name is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        
        // 调用建表的方法
        SquareBannerTable.create(db);
        SquareCommunitiesTable.create(db);
        SquarePostsTable.create(db);
        SquareTeamsTable.create(db);
    }

    /**
     * Empty, so existing tables keep their current columns after any version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 每个用户一个数据库，用户切换时重新打开
     */
    public static synchronized SQLiteDatabase getDB() {
        // The uid is read on every call, so a user switch takes effect on the next getDB.
        final long oapUid = ApplicationVariable.INSTANCE.getOapUid();
        final Context context = ApplicationVariable.INSTANCE.applicationContext;
        final String uid = ""+oapUid;
        final String dbname = DB_NAME+uid+".db";
        // Reuses the open database when it is still open and its name matches, ignoring case. A
        // null recorded name also counts as a match.
        if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen() && 
                (mDBName == null || mDBName.equalsIgnoreCase(dbname))) {
            Log.v(TAG, mDBName+" is already open !");
        } else {
            // Closes the previous user's helper before opening another file.
            if (mHelper != null) {
                mHelper.close();
            }
            mDBName = null;
            mSQLiteDatabase = null;
            mHelper = new SchoolLifeDBHelper(context, dbname);
            if (mHelper != null) {
                // Creates the file if needed, which triggers onCreate.
                mSQLiteDatabase = mHelper.getWritableDatabase();
            } else {
                Log.e(TAG, mDBName+"open db error");
            }
            // The name is recorded only after the open, so a failed open leaves no stale name.
            mDBName = dbname;
        }
        return mSQLiteDatabase;
    }
}
