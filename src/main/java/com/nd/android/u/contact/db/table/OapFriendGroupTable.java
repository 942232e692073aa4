/*
 * Stores friend groups in uu_friendgroup, one row per fgid with its name, and converts a cursor
 * row to an OapFriendGroup.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.contact.dataStructure.OapFriendGroup;

public final class OapFriendGroupTable implements BaseColumns {
    public static final String TABLE_NAME   = "uu_friendgroup";
     
    public static final String FIELD_FGID  = "fgid";//好友分组ID 
    public static final String FIELD_NAME  = "name";//好友分组名称 
    
    public static final String TAG = "UserInfo";
    
    public static final String[] TABLE_COLUMNS = {
            _ID, 
            FIELD_FGID, 
            FIELD_NAME
    };
    
    /**
     * fgid is both not null and the primary key, so each group id appears at most once; _id has no
     * constraint.
     */
    public static final String CREATE_TABLE =   "create table " + TABLE_NAME
                + " (" + _ID + " integer, "
                + FIELD_FGID + " integer not null ,"
                + FIELD_NAME + " text , constraint " + "pk_t3 " 
                + "primary key (" + FIELD_FGID + ")"
                +")";
    
    
    private OapFriendGroupTable()
    {}
    
    /**
     * Logs and returns null for a null or empty cursor; otherwise reads fgid and name from the row
     * the cursor currently points at.
     */
    public static OapFriendGroup parseCursor(Cursor cursor) {
        OapFriendGroup info = null;
        if (cursor == null || cursor.getCount() == 0) {
            Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
        }
        else
        {
              
            info = new OapFriendGroup();
            info.setFgid(cursor.getInt(cursor.getColumnIndex(OapFriendGroupTable.FIELD_FGID)));
            info.setName(cursor.getString(cursor.getColumnIndex(OapFriendGroupTable.FIELD_NAME)));
            
        }
        
        return info;
    }
}
