/*
 * Declares the JNI entry points of the native SQLite engine and loads its library when the class
 * initialises. After OpenDB, each call names the database by the int handle it produced, and
 * result-set calls also by a query position. OpenDB and QuerySql deliver results by filling fields
 * of the object passed in.
 */
package com.nd.rj.common.encryptsqlite;

import android.os.Environment;

import java.io.File;

public class sqliteJni{
	static {
		try{
			loadLibrary("CppSqlite29");
		}catch(UnsatisfiedLinkError e){
			e.printStackTrace();
		}
	}
    /**
     * Tries the standard library path first. On failure it maps the name to the platform file name
     * (foo becomes libfoo.so on Android) and loads that file from system/vendor/lib under
     * Environment.getRootDirectory() if it exists. Returns whether either attempt succeeded.
     */
    public static boolean loadLibrary(String libName) {
    	boolean loaded = true;
    	try{
    		System.loadLibrary(libName);
    	}catch(UnsatisfiedLinkError e) {
    		loaded = false;
    		String mappedLibName = System.mapLibraryName(libName);
    		
    		File root = Environment.getRootDirectory();
    		File libDir = new File(root, "system/vendor/lib");
    		File libFile = new File(libDir, mappedLibName);
    		
    		if (libFile.isFile()) {
    			try {
    				System.load(libFile.getAbsolutePath());
    				loaded = true;
    			}catch(UnsatisfiedLinkError x) {
    				loaded = false;
    			}
    		}
    	}
    	
    	return loaded;
    }
    
    /**
     * SQLiteDatabase reads aRetCode and aSqlitePos from objRetCode after this call.
     */
    public static native void OpenDB(String sFileName, String sDdPasswd, Object objRetCode);
    public static native void CloseDB(int nSqlitePos);
    public static native boolean IsOpen(int nSqlitePos);
    public static native int ResetKey(int nSqlitePos, String sDdNewPasswd);
    public static native boolean More(int nSqlitePos, int nQueryPos); 
    public static native int NumFields(int nSqlitePos, int nQueryPos); 
    public static native int BeginTransaction(int nSqlitePos); 
    public static native int CommitTrans(int nSqlitePos,  boolean bRollBack);
    public static native int ExecSql(int nSqlitePos, String nSql); 
    /**
     * querySql ignores the int return and reads aRetCode and aQueryPos from objRetCode instead.
     */
    public static native int QuerySql(int nSqlitePos, String nSql, Object objRetCode);
    public static native String GetStringByName(int nSqlitePos, String sFieldName, int nQueryPos);
    public static native String GetStringByIndex(int nSqlitePos, int nFiledIndex, int nQueryPos);
    public static native double GetDoubleByName(int nSqlitePos, String sFiledName, int nQueryPos);
    public static native double GetDoubleByIndex(int nSqlitePos, int nFiledIndex, int nQueryPos);
    public static native int GetIntByName(int nSqlitePos, String sFiledName, int nQueryPos);
    public static native int GetIntByIndex(int nSqlitePos, int nFiledIndex, int nQueryPos); 
    public static native String GetBlobByName(int nSqlitePos, String sFiledName, int nQueryPos); 
    public static native String GetBlobByIndex(int nSqlitePos, int nFieldIndex, int nQueryPos); 
    public static native void ClearResult(int nSqlitePos, int nQueryPos);   
    public static native int GetFieldDataType(int nSqlitePos, int nFiledIndex, int nQueryPos);
    public static native String GetFieldName(int nSqlitePos, int nFiledIndex, int nQueryPos); 
    public static native int GetFieldIndex(int nSqlitePos, String sFiledName, int nQueryPos); 
    public static native String GetFieldDeclType(int nSqlitePos, int nFiledIndex, int nQueryPos); 
    public static native void SetTmpFilePath(String sTmpFilePath);
}
