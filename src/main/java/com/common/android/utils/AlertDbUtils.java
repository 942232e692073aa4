/*
 * Rebuilds an SQLite table with a new schema while keeping its rows. getColumnNames reads the
 * current columns as comma-terminated text. alertAddColumnTable takes that text and a CREATE
 * statement, then copies the old columns into the new table. The second method relies on the
 * trailing comma that the first one leaves.
 */
package com.common.android.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class AlertDbUtils {
	
	/**
	 * 获取数据库表的所有列名
	 * @param db 数据库对象
	 * @param tableName 数据表名
	 * @return 以逗号结尾分隔的列名，获取不到时返回null
	 */
	public static String getColumnNames(SQLiteDatabase db, String tableName) //获取表的字段名
    {           String columnNames = null;
    	
    	StringBuffer columnBufferNames = null;
        Cursor cursor = null;
        try{
            String sql = "PRAGMA table_info(" + tableName + ")";
            cursor = db.rawQuery(sql,null);
            if(cursor != null){
                   int columnIndex = cursor.getColumnIndex("name");
                   if(-1 == columnIndex){
                           // The finally block still closes the cursor when the method returns
                           // early here.
                           return null;
                   }
                   columnBufferNames = new StringBuffer(cursor.getCount());
                   cursor.moveToFirst();
                   while(!cursor.isAfterLast()){
                        String name = cursor.getString(columnIndex);
                        
                        columnBufferNames.append(name);
                        // Every name is followed by a comma, so columns id and title give
                        // "id,title,".
                        columnBufferNames.append(",");
                        cursor.moveToNext();
                   }
            }
        } catch(Exception e){
        	e.printStackTrace();
                Log.e("zhangsan ", "升级数据库失败 " + tableName+"查询列失败");
                
             

        } finally {
        	if( cursor != null ){
        	  cursor.close();
        	}
        }
        if (columnBufferNames != null) {
        	columnNames = columnBufferNames.toString();
        } 
       
        return columnNames;
    }
	 /**
     * 修改数据库表，并以当前表名新增容量表结构
     * @param db 数据库对象
     * @param tableName 原表名
     * @param columns 原表列名（以逗号结尾）
     * @param createNewTableSql 新表创建sql
     */
     public static void alertAddColumnTable(SQLiteDatabase db,String tableName,String columns,String createNewTableSql) {
	    	// All steps run in one transaction. Any exception skips setTransactionSuccessful, so
	    	// endTransaction rolls everything back and the original table is kept.
	    	try {
	    		db.beginTransaction();
				
				// Drops the trailing comma, so "id,title," becomes "id,title". The new table must
				// have each of these columns, or the copy fails and the whole rebuild is rolled
				// back.
				String alertColNames = columns.substring(0, columns.length() - 1);
				
				String sTableName = tableName + "texp_temptable"; 
				String sql = "alter table " + tableName + " rename to " + sTableName;  //修改原表名称
				db.execSQL(sql);						
				String dropStr = "drop table if exists " + tableName;
				db.execSQL(dropStr); 
				db.execSQL(createNewTableSql);  //创建新表
				sql = "insert into " + tableName
						+ " (" + alertColNames + ")"
						+ " select " + alertColNames + " " + " from " + sTableName;
				db.execSQL(sql);					// 把临时表数据insert到新表里
				dropStr = "drop table if exists " + sTableName;	//删除临时表
				db.execSQL(dropStr);
				db.setTransactionSuccessful(); 	
				
			} catch(Exception e) {
				
				
				Log.e("zhangsan ", "升级数据库失败 " + tableName+e.getMessage());
			} finally{
				db.endTransaction(); 
			}
    }
}
