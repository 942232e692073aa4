/*
 * Stores and reads two per-user senior lists in SQLite: the uu_senior table, written row by row as
 * an upsert, and the uu_find_senior table, filled by plain inserts. Every read, update and delete
 * filters on fid. When Configuration.DEFAULTUNITID is not 55, they also filter on the current unit
 * id, and the write methods store that id in a unitid column. The two list methods wrap a page of
 * inserts in one transaction on the shared db handle. For page 1 only, they first delete the
 * current user's existing rows.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.u.contact.dao.MySeniorDao;
import com.nd.android.u.contact.dataStructure.SeniorInfo;
import com.nd.android.u.contact.dataStructure.SeniorInfoListResult;
import com.nd.android.u.contact.db.NDDatabase;
import com.nd.android.u.contact.db.table.FindSeniorTable;
import com.nd.android.u.contact.db.table.MySeniorTable;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

public class MySeniorDaoImpl implements MySeniorDao {

    /**
     * The handle is fetched once when the DAO is built. All methods use it, including the ones
     * called inside the list transactions, so their writes join the open transaction.
     */
    SQLiteDatabase db = NDDatabase.getInstance().getDb(true);
    
    @Override
    public void insertMySenior(SeniorInfo info) {
        ContentValues values = new ContentValues();
        // The owner id always comes from the current session, not from info, so the row is stored
        // under whoever is signed in.
        long fuid = ApplicationVariable.INSTANCE.getOapUid();
        values.put("fid", fuid);
        values.put("tid", info.uid);
        values.put("name", info.nickname);
        values.put("gender", info.gender);
        values.put("signture", info.signture);
        
        if(Configuration.DEFAULTUNITID!=55){//是否加入单位
          values.put("unitid", ApplicationVariable.INSTANCE.getUnitid());
        }
        
        // The update's where clause repeats the filter isExist used, so it only touches the row
        // that check found and the table keeps one row per fid, tid and unit.
        if(isExist(fuid, info.uid)){
            db.update("uu_senior", values, "fid="+fuid+" and tid="+info.uid
                    + (Configuration.DEFAULTUNITID==55?"":" and unitid=" + ApplicationVariable.INSTANCE.getUnitid()), null);
        }else{
            db.insert("uu_senior", null, values);
        }
    }

    @Override
    public SeniorInfoListResult queryMySeniorList(long fuid) {
    	// Rows are read for the fid passed in, while inserts always write the session uid, so
    	// another id only returns rows stored under it. An empty or null cursor still yields an
    	// empty result, never null.
    	String where = " and unitid=" + ApplicationVariable.INSTANCE.getUnitid();
    	String selectsql = "select * from uu_senior" + 
				" where fid="+fuid + (Configuration.DEFAULTUNITID==55?"":where);

        Cursor cursor = db.rawQuery(selectsql, null);
        
        SeniorInfoListResult result = new SeniorInfoListResult();
        
        if(cursor!=null && cursor.getCount()>0){
            while(cursor.moveToNext()){
                SeniorInfo info = MySeniorTable.parseCursor(cursor);
                result.add(info);
            }
        }
        if(cursor!=null){
            cursor.close();
        }
        
        return result;
    }

    @Override
    public boolean isExist(long fuid, long tuid) {
        boolean result = false;
        String where = " and unitid=" + ApplicationVariable.INSTANCE.getUnitid();
        String selectsql = "select * from uu_senior" 
                + " where fid="+fuid+" and tid="+tuid + (Configuration.DEFAULTUNITID==55?"":where);
                
        Cursor cursor = db.rawQuery(selectsql, null);
        // Only the row count matters here; a null cursor counts as not found.
        if(cursor!=null && cursor.getCount()>0){
            result = true;
        }
        if(cursor!=null){
            cursor.close();
        }
        return result;
    }

    @Override
    public void insertMySeniorList(int page, SeniorInfoListResult list) {
        // If any insert throws, endTransaction runs without setTransactionSuccessful, so the
        // page-1 delete is rolled back too. Example: page 1 with 3 items deletes the user's rows
        // and writes 3, and page 2 keeps them and upserts its own items on top.
        db.beginTransaction();
        try{
            if(page == 1){//清除同学列表数据
                clearDatas("uu_senior", ApplicationVariable.INSTANCE.getOapUid());
            }
            for(int i=0; i<list.size(); i++){
                insertMySenior(list.get(i));
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
    }

    @Override
    public void clearDatas(String tableName, long fuid) {
        String where = " and unitid=" + ApplicationVariable.INSTANCE.getUnitid();
        // With the unit filter active, rows of other units stored under the same fid survive the
        // delete.
        db.delete(tableName, "fid="+fuid + (Configuration.DEFAULTUNITID==55?"":where), null);
    }

    @Override
    public SeniorInfoListResult queryFindSeniorList(long fuid) {
    	String where = " and unitid=" + ApplicationVariable.INSTANCE.getUnitid();
    	String selectsql = "select * from uu_find_senior" + 
				" where fid="+fuid + (Configuration.DEFAULTUNITID==55?"":where);

        Cursor cursor = db.rawQuery(selectsql, null);
        SeniorInfoListResult result = new SeniorInfoListResult();
        if(cursor!=null && cursor.getCount()>0){
            while(cursor.moveToNext()){
                SeniorInfo info = FindSeniorTable.parseCursor(cursor);
                result.add(info);
            }
        }
        if(cursor!=null){
            cursor.close();
        }
        return result;
    }

    @Override
    public void insertFindSeniorList(int page, SeniorInfoListResult list) {
        db.beginTransaction();
        try{
            if(page == 1){//清除同学列表数据
                clearDatas("uu_find_senior", ApplicationVariable.INSTANCE.getOapUid());
            }
            for(int i=0; i<list.size(); i++){
                insertFindSenior(list.get(i));
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
    }

    @Override
    public void insertFindSenior(SeniorInfo info) {
        // There is no existence check here, so each call adds a new row. Only the page-1 clear in
        // insertFindSeniorList removes older ones.
        ContentValues values = new ContentValues();
        values.put("fid", ApplicationVariable.INSTANCE.getOapUid());
        values.put("tid", info.uid);
        if(Configuration.DEFAULTUNITID!=55){//是否加入单位
          values.put("unitid", ApplicationVariable.INSTANCE.getUnitid());
        }
        values.put("gender", info.gender);
        values.put("name", info.nickname);
        values.put("majorname", info.majorname);
        values.put("joindate", info.joindate);
        values.put("nativeplace", info.nativePlace);
        values.put("highschool", info.highschool);
        
        db.insert("uu_find_senior", null, values);
    }
    
    @Override
    public int getMySeniorCount(long fuid) {
        int result = 0;
        String where = " and unitid=" + ApplicationVariable.INSTANCE.getUnitid();
        String selectsql = "select * from uu_senior" 
                + " where fid="+fuid + (Configuration.DEFAULTUNITID==55?"":where);
        // Counts by fetching every matching row and reading the cursor's count; a null cursor
        // gives 0.
        Cursor cursor = db.rawQuery(selectsql, null);
        if(cursor!=null){
            result = cursor.getCount();
        }
        if(cursor!=null){
            cursor.close();
        }
        return result;
    }
}
