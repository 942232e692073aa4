/*
 * Defines the uu_newfans table, a list of fid values each stamped with a time, and rebuilds a
 * NewFans object from a cursor row.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.contact.dataStructure.NewFans;

public final class NewFansTable implements BaseColumns{	

    public static final String TABLE_NAME = "uu_newfans";
    
    public static final String FIELD_FID = "fid";
    public static final String FIELD_TIME = "time";
    
    public static final String TAG = "NewFansTable";
    
    public static final String[] TABLE_COLUMNS = {
            _ID,
            FIELD_FID, 
            FIELD_TIME,
    };
    
    /**
     * time is declared not null, so every insert must supply it; _id autoincrements and fid has no
     * key, so duplicate fid rows are allowed.
     */
    public static final String CREATE_TABLE =   "create table "
	            + NewFansTable.TABLE_NAME
	            + " (" + _ID + " integer primary key autoincrement, " 
	            + FIELD_FID + "  integer,"
	            + FIELD_TIME	+ " BIGINT not null"
	            + ")";
    
    private NewFansTable()
    {}
    
    /**
     * Logs and returns null for a null or empty cursor; otherwise reads fid and time as longs from
     * the current row.
     */
    public static NewFans parseCursor(Cursor cursor) {
        NewFans info = null;
        if (cursor == null || cursor.getCount() == 0) {
            Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
        }
        else
        {
              
            info = new NewFans();
            info.setFid(cursor.getLong(cursor.getColumnIndex(FIELD_FID)));
            info.setTime(cursor.getLong(cursor.getColumnIndex(FIELD_TIME)));
        }
        
        return info;
    }
}
