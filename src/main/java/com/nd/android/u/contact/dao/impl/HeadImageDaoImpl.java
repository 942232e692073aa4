/*
 * Caches users' header image records (url, updatetime, showupdatetime) in uu_header, keyed by uid.
 * Single inserts check for an existing uid and update that row instead; the batch insert uses
 * replace inside one transaction with no such check. Two max queries return the largest stored
 * value of each time column, or 0 when none is available. updateHeadImage(long) sets one uid's
 * updatetime to -1.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.HeadImageDao;
import com.nd.android.u.contact.dataStructure.HeaderImage;
import com.nd.android.u.contact.db.NDDatabase;

import java.util.ArrayList;

public class HeadImageDaoImpl implements HeadImageDao {
    private SqliteTemplate sqliteTemplate = null;
    
    public HeadImageDaoImpl() {
        this.sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
    }
    
    
    /**
     * Removes every row for this uid.
     */
    @Override
    public final boolean deleteHeadImage(long uid) {
        Query query = new Query();
        query.from("uu_header", new String[]{"_id"});
        query.where("uid = ?", uid);
        boolean flag = sqliteTemplate.delete(query);
        
        return flag;
    }
    
    /**
     * Returns the new row id when the uid was absent, 1 when an existing row was updated, and -1
     * when that update touched no rows.
     */
    @Override
    public final long insertHeadImage(HeaderImage headerImage) {
        long id = -1;
        if (!isExists(headerImage.getUid())) {
            Query query = new Query();
            query.into("uu_header").values(headerImageToValues(headerImage));
            id = sqliteTemplate.insert(query);
        } else {
        	if (updateHeadImage(headerImage)) {
        		id = 1;
        	}
        }
        
        
        return id;
    }
    
    /**
     * True only when the update changed at least one row.
     */
    private boolean updateHeadImage(HeaderImage headerImage) {
    	Query query = new Query();
        query.setTable("uu_header");
        query.where("uid = ?", headerImage.getUid()).values(headerImageToValues(headerImage));
        int count = sqliteTemplate.upload(query);
        
        return 0 < count;
    }
    
    /**
     * id is bound to the uid placeholder, so this sets updatetime to -1 on every row for that
     * user.
     */
    @Override
    public final void updateHeadImage(long id) {
        
        String sql="update uu_header set updatetime=-1  where uid=?";		
		Object[] servArray=new Object[]{id};
		
		SQLiteDatabase sqlite= NDDatabase.getInstance().getDb(true);
		sqlite.execSQL(sql ,servArray);
    }
  
    /**
     * Selects only _id, since only the row count matters.
     */
    @Override
    public final boolean isExists(long uid){
        boolean flag = false;
        Query query = new Query(NDDatabase.getInstance().getDb(false));

        query.from("uu_header", new String[]{"_id"});
        query.where("uid = ?", uid);
        Cursor localCursor = query.select();
        
        if (null != localCursor && localCursor.getCount() > 0) {
            flag = true;
        }
        
        if (null != localCursor) {
            localCursor.close();
        }
        
        return flag;
    }
    
    
    /**
     * Columns shared by the single insert, the update and the batch replace.
     */
    private ContentValues headerImageToValues(HeaderImage headerImage) {
        ContentValues values = new ContentValues();
        values.put("uid", headerImage.getUid());
        values.put("url", headerImage.getUrl());
        values.put("updatetime", headerImage.getUpdatetime());
        values.put("showupdatetime", headerImage.getShowupdatetime());
        return values;
    }
    
    
    /**
     * The mapper gives null for a null or empty cursor, so a missing uid does not produce an empty
     * HeaderImage object.
     */
    @Override
    public final HeaderImage findHeaderImage(long uid) {
        Query query = new Query();
        query.from("uu_header", null).where("uid = ?", uid);
        HeaderImage headerImg = sqliteTemplate.queryForObject(query, new HeaderImageMapper());
        
        return headerImg;
    }
    
    /**
     * Returns 0 for a null or empty list, otherwise the list's size, counted from the input rather
     * than from rows written.
     */
    @Override
    public final long insertHeadImage(ArrayList<HeaderImage> list) {
        if (null == list || 0 == list.size()) {
        	return 0;
        }
        
        SQLiteDatabase localDb = NDDatabase.getInstance().getDb(true);
        localDb.beginTransaction();
        try {
            for (HeaderImage friend : list) {
            	// No existence check here: replace relies on the table's constraints to decide
            	// between adding and overwriting.
            	localDb.replace("uu_header", null, headerImageToValues(friend));
            }
            localDb.setTransactionSuccessful();
        } catch (Exception e) {
        }
        localDb.endTransaction();
        return list.size();
    }
    
    
    /**
     * On an empty table max() yields one row holding NULL, which getInt reads as 0, so the result
     * is 0 there as well as for a null cursor.
     */
    @Override
    public final long getMaxShowUpdateTime() {
    	Query query = new Query();
    	String sql = "select max(uu_header.showupdatetime) from uu_header";
        query.from("uu_userInfoandunit", null);
        
        Cursor cursor = sqliteTemplate.queryForCursor(query, sql);
        
        long maxTime = 0;
        if (null == cursor) {
            maxTime = 0;
        } 
        
        else {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // getInt reads a 32-bit value before widening to long, so only times within
                    // int range come back unchanged.
                    maxTime = cursor.getInt(0);
                }
            }
            
            cursor.close();
        }
        
        return maxTime;
    }
    
    /**
     * Same steps as getMaxShowUpdateTime over updatetime; rows set to -1 by updateHeadImage(long)
     * only decide the result when no row holds a larger value.
     */
    @Override
    public long getMaxFaceUpdateTime() {
    	Query query = new Query();
    	String sql = "select max(uu_header.updatetime) from uu_header";
        query.from("uu_userInfoandunit", null);
        
        Cursor cursor = sqliteTemplate.queryForCursor(query, sql);
        
        long maxTime = 0;
        if (null == cursor) {
            maxTime = 0;
        } 
        
        else {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    maxTime = cursor.getInt(0);
                }
            }
            
            cursor.close();
        }
        
        return maxTime;
    }
    
    
    /**
     * Unlike the other mappers in this package, returns null rather than an empty object for a
     * null or empty cursor.
     */
    private static final class HeaderImageMapper implements RowMapper<HeaderImage> {
        @Override
        public HeaderImage mapRow(Cursor cursor, int rowNum) {
            HeaderImage object = null;
            if (null != cursor && cursor.getCount() != 0) {
                object = new HeaderImage();
                object.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                object.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                object.setUpdatetime(cursor.getLong(cursor.getColumnIndex("updatetime")));
                object.setShowupdatetime(cursor.getLong(cursor.getColumnIndex("showupdatetime")));
            }
            
            return object;
        }
    }
}
