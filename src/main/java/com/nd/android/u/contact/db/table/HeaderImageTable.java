/*
 * Describes the uu_header table, which keeps one image URL and two timestamps per uid, and maps a
 * cursor row back to a HeaderImage. The uid column is the primary key and also gets a separate
 * index from CREATE_INDEX, which must run after CREATE_TABLE because it names the table.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.android.u.contact.dataStructure.HeaderImage;

public final class HeaderImageTable implements BaseColumns {
    public static final String TABLE_NAME   = "uu_header";
     
    public static final String FIELD_UID    ="uid";
    public static final String FIELD_URL     ="url";
    public static final String FIELD_UPDATETIME ="updatetime";
    public static final String FIELD_SHOWUPDATETIME = "showupdatetime";

    
    public static final String TAG = "HeadImageTable";
    
    public static final String[] TABLE_COLUMNS = {
            _ID,
            FIELD_UID, 
            FIELD_URL,
            FIELD_UPDATETIME, 
            FIELD_SHOWUPDATETIME,
    };
    
    /**
     * _id here is a plain integer with no autoincrement, so it stays null unless the insert
     * supplies it. Uniqueness comes from uid instead: a second row with the same uid is rejected
     * unless the insert uses a conflict strategy such as replace.
     */
    public static final String CREATE_TABLE =   "create table " + TABLE_NAME
                + " (" + _ID + " integer  , "
                + FIELD_UID + " long primary key,"
                + FIELD_URL + " text"
                + ", " + FIELD_UPDATETIME + " long"
                + ", " + FIELD_SHOWUPDATETIME + " long"
                +" )";
    
    public static final String CREATE_INDEX =   "CREATE INDEX " + TABLE_NAME+ "_INDEX1"
                                                +" ON " + TABLE_NAME + "(" + FIELD_UID + ")";
        
    private HeaderImageTable()
    {} 
    
    /**
     * Returns null, without logging, for a null or empty cursor; otherwise copies uid, url and
     * both update times from the current row, which the caller must already have positioned.
     */
    public static HeaderImage parseCursor(Cursor cursor) {
        HeaderImage info = null;
        if (cursor == null || cursor.getCount() == 0) 
        {
            
        }
        else
        {
              
            info = new HeaderImage();
            info.setUid(cursor.getInt(cursor.getColumnIndex(HeaderImageTable.FIELD_UID)));
            info.setUrl(cursor.getString(cursor.getColumnIndex(HeaderImageTable.FIELD_URL)));
            info.setUpdatetime(cursor.getLong(cursor.getColumnIndex(HeaderImageTable.FIELD_UPDATETIME)));
            info.setShowupdatetime(cursor.getLong(cursor.getColumnIndex(HeaderImageTable.FIELD_SHOWUPDATETIME)));
        }
        
        return info;
    }
}
