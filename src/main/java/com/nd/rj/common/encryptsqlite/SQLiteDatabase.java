/*
 * Wraps a native SQLite engine that takes a key, reached through sqliteJni. It holds one native
 * handle in mSqlitePos, which is 0 whenever the open failed or the database was closed. Every
 * accessor checks that handle first and returns a sentinel ("", -1 or false) instead of calling
 * native code when it is 0. The Android-style helpers (insert, update, delete, query, rawQuery,
 * execSQL with arguments) never bind parameters natively: they build a complete SQL string,
 * quoting values and doubling single quotes, and pass it to execSQL or querySql. Only
 * execSQL(String) takes the fair ReentrantLock.
 */
package com.nd.rj.common.encryptsqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public class SQLiteDatabase {
	private String TAG 		= "SQLiteDatabase";
	private String mDbKey 	= "";
	/**
	 * Native database handle from OpenDB; 0 means not open, and close resets it to 0 so later
	 * calls fall back to their sentinels.
	 */
	private int mSqlitePos  = 0;
	/**
	 * Returned for int and double results when there is no handle or the native library failed to
	 * link; the double getters return it as -1.0.
	 */
	private final int mCppSqliteError = -1;
	
    public static final int CONFLICT_NONE = 0;
    public static final int CONFLICT_ROLLBACK = 1;
    public static final int CONFLICT_ABORT = 2;
    public static final int CONFLICT_FAIL = 3;
    public static final int CONFLICT_IGNORE = 4;
    public static final int CONFLICT_REPLACE = 5;
    
    /**
     * Indexed by the CONFLICT_ constants, so a conflictAlgorithm outside 0..5 throws
     * ArrayIndexOutOfBoundsException when building an INSERT; e.g. CONFLICT_REPLACE (5) yields
     * "INSERT OR REPLACE  INTO t".
     */
    private static final String[] CONFLICT_VALUES = new String[]
            {"", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE "};
    
    /**
     * Filled by sqliteJni.QuerySql: aRetCode starts at -1, so querySql treats the query as failed
     * unless the native call sets it to 0, and aQueryPos then names the result set for every
     * per-row getter.
     */
    static class QueryRetObject {
    	public int aRetCode;
    	public int aQueryPos;
    	public QueryRetObject(){
    		aRetCode = -1;
    		aQueryPos = 0;
    	}
    }
    
    /**
     * On a non-zero native code or a missing native library this leaves mSqlitePos at 0 instead of
     * throwing, so callers must test isOpen or checkIsOpen.
     */
    public SQLiteDatabase(String sDBFile, String sDBKey){
    	try{
	    	OpenRetObject objOpenReturn = new OpenRetObject();
	    	sqliteJni.OpenDB(sDBFile, sDBKey, objOpenReturn);
	    	if( objOpenReturn.aRetCode != 0 ){ return ; }
	    	// The key is recorded only after a successful open, which lets resetKey skip re-keying
	    	// to the same value.
	    	mDbKey = sDBKey;
	    	mSqlitePos = objOpenReturn.aSqlitePos;
		}catch(UnsatisfiedLinkError e){
			e.printStackTrace();
		}
    }	
	public boolean checkIsOpen(){
		return mSqlitePos == 0 ? false : isOpen();
	}
	/**
	 * Repeated calls do nothing because mSqlitePos is cleared after the first native close.
	 */
	public void close(){
		try{
			if(mSqlitePos != 0){
				sqliteJni.CloseDB(mSqlitePos);
				mDbKey = "";
				mSqlitePos = 0;
			}
		}catch(UnsatisfiedLinkError e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns 0 without native work when the new key equals the current one, even on a closed
	 * database; otherwise returns -1 when closed, or the native code, storing the new key only
	 * when that code is 0. A null key throws NullPointerException from compareTo.
	 */
	public int resetKey(String sDbNewKey){
		if( mDbKey.compareTo(sDbNewKey) == 0){
			return 0;
		}
		if(mSqlitePos == 0){ return -1; }
		int nRet = sqliteJni.ResetKey(mSqlitePos, sDbNewKey);
		if( nRet == 0){
			mDbKey = sDbNewKey;
		}
		return nRet;
	}
	public boolean isOpen(){ 
		return mSqlitePos == 0 ? false : sqliteJni.IsOpen(mSqlitePos); 
	}
	public boolean more(int nQueryPos){ 
		return mSqlitePos == 0 ? false : sqliteJni.More(mSqlitePos,nQueryPos); 
	}
	public int numFields(int nQueryPos){ 
		return  mSqlitePos == 0 ? -1 : sqliteJni.NumFields(mSqlitePos,nQueryPos); 
	}
	/**
	 * Returns the native status, or -1 when closed; endTransaction hands bRollBack straight to
	 * CommitTrans.
	 */
	public int beginTransaction(){
		return mSqlitePos == 0 ? -1 : sqliteJni.BeginTransaction(mSqlitePos); 
	}
	public int endTransaction(boolean bRollBack){ 
		return mSqlitePos == 0 ? -1 : sqliteJni.CommitTrans(mSqlitePos,bRollBack); 
	}
	/**
	 * All statement execution is serialised through mLock; the finally block releases it on every
	 * path, including the early return for a closed database and a missing native library.
	 */
	public int execSQL(String sSql){
		lock();
		try {
			if(mSqlitePos == 0) {
				return mCppSqliteError;
			}
			return sqliteJni.ExecSql(mSqlitePos, sSql);
		}catch(UnsatisfiedLinkError e){
			e.printStackTrace();
			return mCppSqliteError;
		}finally{
			unlock();
		}
	}
	/**
	 * Returns null rather than throwing when the database is closed, the native query reports a
	 * non-zero code, or the library is missing, so callers such as getVersion must test for null.
	 */
	public Cursor querySql(String sSql){
		try{
	        SQLiteCursor cursor = null;
	        if(mSqlitePos != 0){
	        	QueryRetObject objQueryRet = new QueryRetObject();
		        sqliteJni.QuerySql(mSqlitePos, sSql, objQueryRet);
		        if( objQueryRet.aRetCode == 0){
		        	cursor = new SQLiteCursor(SQLiteDatabase.this,objQueryRet.aQueryPos);
		        }
	        }
			return cursor;
		}catch(UnsatisfiedLinkError e){
			e.printStackTrace();
			return null;
		}
	}
	public String getStringByName(String sColName, int nQueryPos){
		return mSqlitePos == 0 ? "": sqliteJni.GetStringByName(mSqlitePos, sColName, nQueryPos);
	}
	public String getStringByIndex(int nFiledIndex, int nQueryPos){
		return mSqlitePos == 0 ? "" : sqliteJni.GetStringByIndex(mSqlitePos, nFiledIndex, nQueryPos);
	}
	public double getDoubleByName(String sColName, int nQueryPos){
		return mSqlitePos == 0 ? mCppSqliteError : sqliteJni.GetDoubleByName(mSqlitePos, sColName, nQueryPos);
	}
	public double getDoubleByIndex(int nFiledIndex, int nQueryPos){
		return mSqlitePos == 0 ? mCppSqliteError : sqliteJni.GetDoubleByIndex(mSqlitePos, nFiledIndex, nQueryPos);
	}
	public int getIntByName(String sColName, int nQueryPos){
		return mSqlitePos == 0 ? mCppSqliteError :  sqliteJni.GetIntByName(mSqlitePos, sColName, nQueryPos);
	}
	public int getIntByIndex(int nFiledIndex, int nQueryPos){
		return mSqlitePos == 0 ? mCppSqliteError :  sqliteJni.GetIntByIndex(mSqlitePos, nFiledIndex, nQueryPos);
	}
	public String getBlobByName(String sColName, int nQueryPos){
		return mSqlitePos == 0 ? "" : sqliteJni.GetBlobByName(mSqlitePos, sColName, nQueryPos);
	}
	public String getBlobByIndex(int nFieldIndex, int nQueryPos){ 
		return mSqlitePos == 0 ? "" : sqliteJni.GetBlobByIndex(mSqlitePos, nFieldIndex, nQueryPos);
	}
	public void clearResult(int nQueryPos){ 
		if(mSqlitePos != 0){
			sqliteJni.ClearResult(mSqlitePos, nQueryPos);
		}
	}
	public int getFieldDataType(int nFieldIndex, int nQueryPos){
		return mSqlitePos == 0 ? mCppSqliteError : sqliteJni.GetFieldDataType(mSqlitePos,nFieldIndex, nQueryPos);
	}
	public String getFieldName(int nFieldIndex, int nQueryPos){
		return mSqlitePos == 0 ? "" : sqliteJni.GetFieldName(mSqlitePos,nFieldIndex, nQueryPos);
	}
	public int getFieldIndex(String sColName, int nQueryPos){
		return mSqlitePos == 0 ? mCppSqliteError : sqliteJni.GetFieldIndex(mSqlitePos,sColName, nQueryPos);
	}
	public String getFieldDeclType(int nFieldIndex, int nQueryPos){
		return mSqlitePos == 0 ? "" : sqliteJni.GetFieldDeclType(mSqlitePos,nFieldIndex,nQueryPos);
	}
	/**
	 * The native call takes no handle, so the temporary directory is set for the whole library;
	 * this always reports true.
	 */
	public boolean setTmpFilePath(String sTmpFilePath){
		sqliteJni.SetTmpFilePath(sTmpFilePath);
		return true;
	}
	/**
	 * Falls back to 1 when the query fails or returns no row, so a failed read does not look like
	 * version 0, which SQLiteOpenHelper treats as a new database.
	 */
	public int getVersion() {
		Cursor cursor = querySql("PRAGMA user_version");
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					return cursor.getInt(0);
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return 1;
	}
	public void setVersion(int version) {
		execSQL("PRAGMA user_version=" + version);
	}
	
	
	private static final int LOCK_ACQUIRED_WARNING_TIME_IN_MS = 300;
	private static final int LOCK_ACQUIRED_WARNING_TIME_IN_MS_ALWAYS_PRINT = 2000;
    private static final int LOCK_ACQUIRED_WARNING_THREAD_TIME_IN_MS = 100;
    private static final int LOCK_WARNING_WINDOW_IN_MS = 20000;
    private long mLastLockMessageTime = 0L;
    private String mPath = "/data/data/com.example.dbutils/databases/";
    /**
     * Fair, so waiting threads acquire it in arrival order; reentrant, so a thread already holding
     * it may call execSQL again.
     */
    private final ReentrantLock mLock = new ReentrantLock(true);
    private boolean mLockingEnabled = true;
    private long mLockAcquiredWallTime = 0L;
    private long mLockAcquiredThreadTime = 0L;
    /**
     * mLockingEnabled is never changed in this class, so lock and unlock always use mLock; each
     * lock must be paired with one unlock on the same thread.
     */
    void lock()
    {
        if (mLockingEnabled)
            mLock.lock();
    }
    void unlock()
    {
        if (mLockingEnabled)
            mLock.unlock();
    }
    /**
     * Returns early unless the hold reached 2000 ms, verbose logging is on for the tag, or 20 s
     * have passed since the last message. It then logs only if the hold exceeded 300 ms and either
     * the thread used over 100 ms of CPU or the hold exceeded 2000 ms. E.g. outside the window,
     * 500 ms held with 50 ms CPU logs nothing, while 500 ms with 150 ms CPU logs.
     */
    private void checkLockHoldTime()
    {
        long elapsedTime = SystemClock.elapsedRealtime();
        long lockedTime = elapsedTime - mLockAcquiredWallTime;
        if (lockedTime < LOCK_ACQUIRED_WARNING_TIME_IN_MS_ALWAYS_PRINT && !Log.isLoggable("CppSqliteDatebase", Log.VERBOSE) && elapsedTime - mLastLockMessageTime < LOCK_WARNING_WINDOW_IN_MS)
            return;
        if (lockedTime > LOCK_ACQUIRED_WARNING_TIME_IN_MS)
        {
            long threadNanos = Debug.threadCpuTimeNanos();
            // Thread CPU nanoseconds since acquisition become milliseconds; e.g. 150,000,000 ns
            // gives 150.
            int threadTime = (int)((threadNanos - mLockAcquiredThreadTime) / 1000000L);
            if (threadTime > LOCK_ACQUIRED_WARNING_THREAD_TIME_IN_MS || lockedTime > LOCK_ACQUIRED_WARNING_TIME_IN_MS_ALWAYS_PRINT)
            {
                // Recording this time restarts the 20 s window that throttles later messages.
                mLastLockMessageTime = elapsedTime;
                String msg = "lock held on " + mPath + " for " + lockedTime + "ms. Thread time was " + threadTime + "ms";
                if (SQLiteDebug.DEBUG_LOCK_TIME_TRACKING_STACK_TRACE)
                    Log.d("CppSqliteDatebase", msg, new Exception());
                else
                    Log.d("CppSqliteDatebase", msg);
            }
        }
    }

    /**
     * Accepts only a row count with an optional second number, like "10" or " 10 , 20 ", so
     * toQureySql rejects any other text as a LIMIT.
     */
    private static final Pattern sLimitPattern = Pattern.compile("\\s*\\d+\\s*(,\\s*\\d+\\s*)?");

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return insertWithOnConflict(table, nullColumnHack, values, CONFLICT_NONE);
	}

	/**
	 * The returned value is the execSQL status code widened to long, not a row id.
	 */
	public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
		if (!isOpen()) {
            throw new IllegalStateException("database not open");
        }
		String sql = toInsertSql(table, nullColumnHack, initialValues, conflictAlgorithm);
		return execSQL(sql);
	}

	/**
	 * There is no open check here, so a closed database yields -1 from execSQL; a null whereClause
	 * gives a DELETE with no WHERE.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		String sql = toDeleteSql(table, whereClause, whereArgs);
		return execSQL(sql);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return updateWithOnConflict(table, values, whereClause, whereArgs, CONFLICT_NONE);
	}

	public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
		if (values == null || values.size() == 0) {
            throw new IllegalArgumentException("Empty values");
        }
		String sql = toUpdataSql(table, values, whereClause, whereArgs, conflictAlgorithm);
		return execSQL(sql);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return queryWithFactory(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}
	
	/**
	 * Checks the database is open, builds the SELECT and returns querySql's cursor, which may be
	 * null.
	 */
	public Cursor queryWithFactory(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		if (!isOpen()) {
            throw new IllegalStateException("database not open");
        }
		String sql = toQureySql(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		return querySql(sql);
	}
	
	public long replace(String table, String nullColumnHack, ContentValues initialValues)
    {
        return insertWithOnConflict(table, nullColumnHack, initialValues, CONFLICT_REPLACE);
    }
	
	/**
	 * Column names and values are appended in the same pass over valueSet, so both lists keep the
	 * same order. Strings are quoted with doubled single quotes; other values use toString, and a
	 * null value prints as null, which SQL reads as NULL. E.g. if the set yields name="O'Neil"
	 * then age=3, the result is INSERT INTO t(name, age) VALUES('O''Neil', 3);. With no values,
	 * nullColumnHack names the single column set to NULL.
	 */
	private String toInsertSql(String mTable, String nullColumnHack, ContentValues mValues, int conflictAlgorithm) {
		StringBuilder sb = new StringBuilder();
        sb.append("INSERT");
        sb.append(CONFLICT_VALUES[conflictAlgorithm]);
        sb.append(" INTO ");
        sb.append(mTable);
        
        StringBuilder sbv = new StringBuilder(40);
        
        if(mValues != null && mValues.size() > 0){
        	Set<Map.Entry<String, Object>> entrySet = mValues.valueSet();
        	Iterator<Map.Entry<String, Object>> entriesIter = entrySet.iterator();
        	sb.append('(');
            boolean needSeparator = false;
            while (entriesIter.hasNext()) {
                if (needSeparator) {
                    sb.append(", ");
                    sbv.append(", ");
                }
                needSeparator = true;
                Map.Entry<String, Object> entry = entriesIter.next() ;                
                sb.append(entry.getKey());
                if(entry.getValue() instanceof String) {
                	sbv.append("'");
					sbv.append(filterChar((String)entry.getValue()));
					sbv.append("'");
                }else {
                	sbv.append(entry.getValue());
                }
            }
            sb.append(')');
        }else{
        	sb.append("(" + nullColumnHack + ") ");
        	sbv.append("NULL");
        }
        sb.append(" VALUES(");
        sb.append(sbv);
        sb.append(");");
		return sb.toString();
	}
	
	private String toDeleteSql(String mTable, String whereClause, String[] whereArgs) {
		List<String> wheres = getWheres(whereClause, whereArgs);
		
		StringBuilder delete = new StringBuilder();
		delete.append("DELETE FROM ");
		delete.append(mTable);
        appendWhere(delete, " WHERE ", wheres);
		return delete.toString();
	}
	
	/**
	 * Each entry becomes key=value, quoted as in INSERT, with commas only between entries; e.g.
	 * {a=1} with clause "b=?" and args {"x"} gives UPDATE t SET a=1 WHERE b='x'.
	 */
	private String toUpdataSql(String mTable, ContentValues mValues, String whereClause, String[] whereArgs, int conflictAlgorithm){
		if (mValues == null || mValues.size() == 0) {
            throw new IllegalArgumentException("Empty values");
        }
		
		List<String> wheres = getWheres(whereClause, whereArgs);
				
		StringBuilder sql = new StringBuilder(120);
		sql.append("UPDATE ");
		sql.append(CONFLICT_VALUES[CONFLICT_NONE]);
		sql.append(mTable);
		sql.append(" SET ");
		
		Set<Map.Entry<String, Object>> entrySet = mValues.valueSet();
    	Iterator<Map.Entry<String, Object>> entriesIter = entrySet.iterator();
    	while (entriesIter.hasNext()) {
    		Map.Entry<String, Object> entry = entriesIter.next() ;
    		sql.append(entry.getKey());
    		sql.append("=");
    		if(entry.getValue() instanceof String) {
    			sql.append("'");
    			sql.append(filterChar((String)entry.getValue()));
    			sql.append("'");
            }else {
            	sql.append(entry.getValue());
            }
    		if (entriesIter.hasNext()) {
    			sql.append(", ");
            }   
    	}
        appendWhere(sql, " WHERE ", wheres);
		return sql.toString();
	}
	
	/**
	 * HAVING requires GROUP BY and LIMIT must match sLimitPattern. E.g. columns {"a","b"},
	 * selection "id=?" with {"7"}, orderBy "a" and limit "10" give SELECT a, b FROM t WHERE id='7'
	 * ORDER BY a  LIMIT 10; null or empty columns give SELECT *.
	 */
	private String toQureySql(String mTable, String[] mColumns, String selection, String[] selectionArgs, String mGroupBy, String mHaving, String mOrderBy, String mLimit){
		if(TextUtils.isEmpty(mGroupBy) && !TextUtils.isEmpty(mHaving)) {
            throw new IllegalArgumentException("HAVING clauses are only permitted when using a groupBy clause");
        }
		
		if(!TextUtils.isEmpty(mLimit) && !sLimitPattern.matcher(mLimit).matches()) {
            throw new IllegalArgumentException("invalid LIMIT clauses:" + mLimit);
        }
		
		List<String> wheres = getWheres(selection, selectionArgs);
		
		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		if(mColumns == null || mColumns.length == 0){
			query.append("* ");
		}else{
			  appendColumns(query, mColumns);
		}
		query.append("FROM ");
		query.append(mTable);
		
        appendWhere(query, " WHERE ", wheres);
        appendClause(query, " GROUP BY ", mGroupBy);
        appendClause(query, " HAVING ", mHaving);
        appendClause(query, " ORDER BY ", mOrderBy);
        appendClause(query, " LIMIT ", mLimit);
		
		return query.toString();
	}
	
	/**
	 * Null bindArgs throws before the open check; an empty array runs sql unchanged, and the
	 * status from execSQL is discarded.
	 */
	public void execSQL(String sql, Object[] bindArgs) {
		if(bindArgs == null) {
            throw new IllegalArgumentException("Empty bindArgs");
        }

		SystemClock.uptimeMillis();

		if (!isOpen()) {
            throw new IllegalStateException("database not open");
        }
		
		// Each "?" placeholder is replaced by the next argument as a quoted literal.
		if(bindArgs != null && bindArgs.length > 0) {
			sql = bindPlaceholders(sql, bindArgs);
		}

        execSQL(sql);
	}

	/**
	 * Null or empty selectionArgs run sql as written; the cursor is null on failure.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs){
		if (!isOpen()) {
            throw new IllegalStateException("database not open");
        }
		if(selectionArgs != null && selectionArgs.length > 0){
			sql = bindPlaceholders(sql, selectionArgs);
		}
		return querySql(sql);
	}
	
	/**
	 * Every '?' counts, even one inside a quoted literal, and numbers become text literals too
	 * ('5') while null becomes 'null'. A '?' past the last argument is copied unchanged and extra
	 * arguments are ignored. E.g. "a=? AND b=?" with {"x","it's"} gives a='x' AND b='it''s'.
	 */
	private static String bindPlaceholders(String sql, Object[] args) {
		StringBuilder sb = new StringBuilder(sql.length() + 16 * args.length);
		int argIndex = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '?' && argIndex < args.length) {
				sb.append('\'');
				sb.append(filterChar(String.valueOf(args[argIndex++])));
				sb.append('\'');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Null or empty clauses add nothing; this space plus the name's own leading space puts two
	 * spaces before the keyword.
	 */
	private static void appendClause(StringBuilder s, String name, String clause) {
        if (!TextUtils.isEmpty(clause)) {
            s.append(" ");
            s.append(name);
            s.append(clause);
        }
    }
	
	private static void appendColumns(StringBuilder s, String[] columns) {
        int n = columns.length;
        for (int i = 0; i < n; i++) {
            String column = columns[i];
            if (column != null) {
                if (i > 0) {
                    s.append(", ");
                }
                s.append(column);
            }
        }
        s.append(' ');
    }
	
	/**
	 * A null or empty list adds nothing, which is how a null where clause gives a statement with
	 * no filter.
	 */
	private static void appendWhere(StringBuilder s, String where, List<String> list) {
		if(list == null || list.size() <= 0){
			return;
		}
        int n = list.size();
        s.append(where);
        for (int i = 0; i < n; i++) {
        	String selectArgs = list.get(i);
            if (selectArgs != null) {
            	s.append(selectArgs);
            	if(i+1<n){
            		s.append(" AND ");
            	}
            }
        }
        return;
    }
	
	/**
	 * Returns null for a null clause, otherwise a one-element list holding the clause, with its
	 * '?' placeholders filled from whereArgs when those are given.
	 */
	private List<String> getWheres(String whereClause, String[] whereArgs){
		List<String> wheres = null;
		if(whereClause == null){
			return wheres;
		}
		wheres = new ArrayList<String>();
		if(whereClause != null){
			wheres = new ArrayList<String>();
			if(whereArgs == null){
				wheres.add(whereClause);
			}else{
				wheres.add(bindPlaceholders(whereClause, whereArgs));
			}
		}
		return wheres;
	}
	
	/**
	 * Doubling keeps the value inside its quoted SQL literal, e.g. it's becomes it''s; a string
	 * with no quote is returned as is.
	 */
	private static String filterChar(String str){
		if ("".equals(str) || !str.contains("'")) {
			return str;
		}
		return str.replaceAll("'", "''");
	}
}
