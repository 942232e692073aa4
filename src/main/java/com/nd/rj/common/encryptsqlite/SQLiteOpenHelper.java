/*
 * Opens the app's database file and brings its schema to nVersion before the subclass uses it. A
 * missing file is first created through Android's own SQLite, then reopened with an empty key and
 * re-keyed to dbKey. When nVersion exceeds the stored user_version, onCreate (stored 0) or
 * onUpgrade runs in one transaction with setVersion, and onOpen then always runs.
 */
package com.nd.rj.common.encryptsqlite;

import android.content.Context;

import java.io.File;

abstract public class SQLiteOpenHelper {
	private SQLiteDatabase mCppDB;
	public abstract void onCreate(SQLiteDatabase db);
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	public abstract void onOpen(SQLiteDatabase db);
	
	public SQLiteOpenHelper(Context context, String dbFile, String dbKey, int nVersion) throws Exception {
		File datafile;
		Context appContext = context.getApplicationContext();
    	
    	datafile = appContext.getDatabasePath(dbFile); 
    	if(!datafile.exists()){
    		android.database.sqlite.SQLiteDatabase sdb = appContext.openOrCreateDatabase(dbFile, Context.MODE_PRIVATE, null);
			if (sdb != null) {
				sdb.close();
				mCppDB = new SQLiteDatabase(datafile.getAbsolutePath(), "");
				mCppDB.resetKey(dbKey);
			}
    	} else {
    		mCppDB = new SQLiteDatabase(datafile.getAbsolutePath(), dbKey);
    	}
    	if (mCppDB == null || !mCppDB.isOpen()) {
    		throw new Exception("unable to open database file!");
    	}
    	
    	mCppDB.setTmpFilePath(datafile.getParent());
    	
    	int nDBVersion = mCppDB.getVersion();
    	if(nVersion > nDBVersion) {
    		mCppDB.beginTransaction();
	    	boolean bTransOk = false;
	    	try {
	    		if (nDBVersion == 0) {
	    			onCreate(mCppDB);
	    		} else {
	    			onUpgrade(mCppDB, nDBVersion, nVersion);
	    		}
	    		mCppDB.setVersion(nVersion);
	    		bTransOk = true;
	    	}catch(Throwable e) {
	    		// A throw from a callback or setVersion passes true as bRollBack and rethrows, so
	    		// construction fails.
	    		mCppDB.endTransaction(!bTransOk);
	    		throw e;
	    	}
	    	mCppDB.endTransaction(!bTransOk);
    	}
    	
    	onOpen(mCppDB);
	}
	
	public SQLiteDatabase getSqliteDatabase(){
		return mCppDB;
	}
	public void closeDB(){
		if (mCppDB != null) {
			mCppDB.close();
		}
	}
}
