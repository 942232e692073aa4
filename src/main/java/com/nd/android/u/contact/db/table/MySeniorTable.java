/*
 * Holds the schema for the uu_senior table and converts its current cursor row into a SeniorInfo
 * carrying uid, nickname, gender and signature. Like FindSeniorTable it adds a unitid column only
 * for some configurations, reading FindSeniorTable.unitParam, so loading this class also loads
 * FindSeniorTable.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.contact.dataStructure.SeniorInfo;
import com.product.android.business.config.Configuration;

public class MySeniorTable  implements BaseColumns {
	public static final String TABLE_NAME 		= "uu_senior";
	public static final String FIELD_FID 		= "fid";
	public static final String FIELD_TID 		= "tid";
	public static final String FIELD_UNITID 	= "unitid";
	public static final String FIELD_NAME 		= "name";
	public static final String FIELD_GENDER  	= "gender";
	public static final String FIELD_SIGNTURE  	= "signture";
	public static final String TAG = "NewFansTable";
	
	/**
	 * Projection for queries on this table; it holds every column parseCursor reads.
	 */
	public static final String[] TABLE_COLUMNS = {
            _ID,
            FIELD_FID, 
            FIELD_TID,
            FIELD_NAME, 
            FIELD_GENDER,
            FIELD_SIGNTURE
    };
	
	/**
	 * The unitid fragment sits between tid and name; with DEFAULTUNITID equal to 55 the statement
	 * goes straight from the tid column to the name column. FIELD_UNITID names that column but is
	 * not part of TABLE_COLUMNS.
	 */
	public static final String CREATE_TABLE = "create table "
        + MySeniorTable.TABLE_NAME
        + " (" + _ID + " integer primary key autoincrement, " 
        + FIELD_FID + "  integer,"
        + FIELD_TID + "  integer,"
        + (Configuration.DEFAULTUNITID == 55 ? "" : FindSeniorTable.unitParam)
        + FIELD_NAME + "  TEXT,"
        + FIELD_SIGNTURE + " TEXT,"
        + FIELD_GENDER + " integer"
        + ")";
	
	private MySeniorTable(){
		
	}
	
    /**
     * Maps the tid column to uid and name to nickname; fid and _id are not read. Returns null
     * after logging when the cursor is null or has no rows, and otherwise reads whatever row the
     * cursor currently points at.
     */
    public static SeniorInfo parseCursor(Cursor cursor) {
        
        if (cursor == null || cursor.getCount() == 0) {
            Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
            return null;
        }
        SeniorInfo info = new SeniorInfo();
        info.uid = cursor.getLong(cursor.getColumnIndex(MySeniorTable.FIELD_TID));
        info.nickname = cursor.getString(cursor.getColumnIndex(MySeniorTable.FIELD_NAME));
        info.gender = cursor.getInt(cursor.getColumnIndex(MySeniorTable.FIELD_GENDER));
        info.signture = cursor.getString(cursor.getColumnIndex(MySeniorTable.FIELD_SIGNTURE));
        return info;
    }
}
