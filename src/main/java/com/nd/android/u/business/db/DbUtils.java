/*
 * Static helpers that build SQLite DDL strings and inspect an existing schema, used by the upgrade
 * path to add columns only when they are absent. alertColumn combines isExistColumn with
 * getAlterColumnString, so a repeated call does nothing. The string builders return null instead
 * of throwing on bad input, and each cursor opened here is closed before returning.
 */
package com.nd.android.u.business.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class DbUtils {

	 /**
	  * The check comes first so that running the same upgrade step twice does not issue an ALTER
	  * for a column that already exists.
	  */
	 public static void alertColumn(SQLiteDatabase db,String tableName,String columnName,String type){
		    if(!isExistColumn(db, tableName, columnName)){
		    	String sql = getAlterColumnString(tableName, columnName, type);
		    	db.execSQL(sql);
		    }
	 }
	    
	 public static boolean isTableExist(SQLiteDatabase db,String tableName){  
		// The table name is bound as a parameter. count(*) always yields one row, so the result
		// depends only on whether that count is above zero.
		String sqlcmd = "select count(*) as number from sqlite_master where type='table' and name=?"; 
		Cursor cur = db.rawQuery(sqlcmd, new String[]{tableName}); 
		try{
			if(cur != null && cur.getCount()>0){  
				cur.moveToFirst(); 	
				int result = cur.getInt(0); 
				return result>0?true:false; 
			} 
		} finally {
			if(cur != null) {
				cur.close();
			}
		}
		return false;
	}  
	 
	 public static String getCreateTableString(String tableName, String[] columnNames,String[] columnDefines){
		 String sql = null;
		 // Returns null when either array is null, the name is empty or the array lengths differ.
		 // Names pair with defines by index, so {"a","b"} with {"INT","TEXT"} on table t gives
		 // "create table t (a INT ,b TEXT )".
		 if(columnDefines==null||columnNames==null||
				 TextUtils.isEmpty(tableName)||columnDefines.length!=columnNames.length){
			 
		 }
		 else {
			 	sql = "create table " +tableName+ " (";
				int len = columnDefines.length;
				for (int i = 0; i < len; ++ i) {  
					if(i==(len-1)){
						sql +=columnNames[i]+" "+columnDefines[i] + " )";  					
					}
					else {
						sql +=columnNames[i]+" "+columnDefines[i] + " ,"; 	
					}
				}   			 
		 }
		 return sql;
	 }
	 
	 public static String getCreateIndexString(String tableName, String indexName,String[] columnNames){
		 String sql = null;

		 if(columnNames==null||TextUtils.isEmpty(tableName)||TextUtils.isEmpty(indexName)){	 
		 }
		 else {
			 	// The index name is the table name followed directly by indexName, so table "t"
			 	// with index "_i" produces an index named "t_i".
			 	sql = "create index " +tableName+indexName + " on "+tableName+" (";
				int len = columnNames.length;
				for (int i = 0; i < len; ++ i) {  
					if(i==(len-1)){
						sql +=columnNames[i]+" )";  					
					}
					else {
						sql +=columnNames[i]+" ,"; 	
					}
				}  
		 }
		 return sql;
	 }
	 
	 public static String getAlterColumnString(String tableName, String columnName,String columnDefine){
		 String sql = "alter table " +tableName+ " add "+ columnName+" "+columnDefine;
		 return sql;
	 }
	 
	/**
	 * desc: 判断表中是否存在该列
	 * @param db
	 * @param tableName   表名
	 * @param columnName  要查找的列名
	 * @return
	 */
	public static boolean isExistColumn(SQLiteDatabase db, String tableName,
			String columnName) {
		Cursor cursor = null;
		// limit 0 fetches no rows but still exposes the column names, so getColumnIndex returning
		// -1 means the column is absent. Any query error, such as a missing table, is logged and
		// reported as false.
		String sql = String.format("select * from %s  limit 0", tableName);
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCrusor(cursor);
		}
		return false;
	}

	public static void closeCrusor(Cursor cursor) {
		if(cursor != null){
			cursor.close();
		}
	}
	 
}
