/*
 * Defines the uu_group table of groups, with name, image URL, introduction, notice, type,
 * category, creator and flag columns keyed by gid, and rebuilds an OapGroup from a cursor row. The
 * column constants are shared by CREATE_TABLE, TABLE_COLUMNS and parseCursor, while the columns
 * named by FIELD_JOINPERM and FIELD_FLAG are stored as joinerm and falg.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.product.android.commonInterface.contact.OapGroup;

public final class OapGroupTable implements BaseColumns {
    public static final String TABLE_NAME   = "uu_group";
     
    public static final String FIELD_GID  = "gid";//群ID 
    public static final String FIELD_GROUPNAME  = "groupname";
    public static final String FIELD_IMAGEURL  = "imageUrl";//群图html地址 
    public static final String FIELD_INTRODUCTION  = "introduction";//介绍 
    public static final String FIELD_AVATAR  = "avatar";//头像 
    public static final String FIELD_UPDATETIME = "updatetime";
    public static final String FIELD_JOINPERM   = "joinerm";
    public static final String FIELD_TYPE   = "type";
    public static final String FIELD_CATAGORY   = "catagory";
    public static final String FIELD_SPELL1  = "spell1";
    public static final String FIELD_SPELL2  = "spell2";
    public static final String FIELD_CREATORID   = "creatorid"; 
    public static final String FIELD_NOTICE   = "notice";
    public static final String FIELD_FLAG   = "falg";
    
    
    public static final String TAG = "UserInfo";
    
    /**
     * The projection omits spell1 and spell2, which the table has but parseCursor never reads, so
     * a query built from it still gives parseCursor every column it looks up.
     */
    public static final String[] TABLE_COLUMNS = {
            _ID,
            FIELD_GID, 
            FIELD_GROUPNAME, 
            FIELD_IMAGEURL,
            FIELD_INTRODUCTION, 
            FIELD_AVATAR, 
            
            FIELD_UPDATETIME,
            FIELD_NOTICE,
            FIELD_JOINPERM,
            FIELD_TYPE,
            FIELD_CREATORID, 
            FIELD_FLAG, 
            FIELD_CATAGORY    			
    };

    
    /**
     * gid is not null and the primary key through pk_t3, so each group has one row. updatetime is
     * text, while avatar, joinerm, type, catagory, creatorid and falg are integers.
     */
    public static final String CREATE_TABLE =   "create table " + TABLE_NAME
                + " (" + _ID + " integer , "
                + FIELD_GID + " integer not null ,"
                + FIELD_GROUPNAME + " text, "
                + FIELD_IMAGEURL + " text, "
                + FIELD_INTRODUCTION + " text, "
                + FIELD_AVATAR + " integer, "
                + FIELD_UPDATETIME + " text, "
                + FIELD_JOINPERM + " integer, "
                + FIELD_TYPE + " integer, "
                + FIELD_CATAGORY + " integer, "
                
                + FIELD_SPELL1 + " text ,"
                + FIELD_SPELL2 + " text ,"
                + FIELD_CREATORID + " integer, "
                
                + FIELD_NOTICE + " text ,"
                + FIELD_FLAG + " integer, " 
                + " constraint " + "pk_t3 " + "primary key (" + FIELD_GID + ")"
                +")";
    
    private OapGroupTable()
    {}
    
    /**
     * Logs and returns null for a null or empty cursor. Otherwise reads the current row: gid and
     * creatorid as longs, updatetime and the text columns as strings, type into setGroupType and
     * catagory into setCategory.
     */
    public static OapGroup parseCursor(Cursor cursor) {
        OapGroup info = null;
        if (cursor == null || cursor.getCount() == 0) {
            Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
        }
        else
        {
              
            info = new OapGroup();
            
            info.setGid(cursor.getLong(cursor.getColumnIndex(OapGroupTable.FIELD_GID)));
            info.setGroupname(cursor.getString(cursor.getColumnIndex(OapGroupTable.FIELD_GROUPNAME)));
            info.setImageUrl(cursor.getString(cursor.getColumnIndex(OapGroupTable.FIELD_IMAGEURL)));
            
            info.setAvatar(cursor.getInt(cursor.getColumnIndex(OapGroupTable.FIELD_AVATAR)));
            
            info.setNotice(cursor.getString(cursor.getColumnIndex(OapGroupTable.FIELD_NOTICE)));
            info.setUpdatetime(cursor.getString(cursor.getColumnIndex(OapGroupTable.FIELD_UPDATETIME)));
            info.setIntroduction(cursor.getString(cursor.getColumnIndex(OapGroupTable.FIELD_INTRODUCTION)));
            info.setCreatorid(cursor.getLong(cursor.getColumnIndex(OapGroupTable.FIELD_CREATORID)));
            info.setJoinperm(cursor.getInt(cursor.getColumnIndex(OapGroupTable.FIELD_JOINPERM)));
            info.setGroupType(cursor.getInt(cursor.getColumnIndex(OapGroupTable.FIELD_TYPE)));
            info.setFalg(cursor.getInt(cursor.getColumnIndex(OapGroupTable.FIELD_FLAG)));
            info.setCategory(cursor.getInt(cursor.getColumnIndex(OapGroupTable.FIELD_CATAGORY )));
        }
        
        return info;
    }

}
