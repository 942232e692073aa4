/*
 * Defines the SQLite schema for the uu_find_senior table and turns one row of it into a
 * SeniorInfo. The column-name constants feed both the CREATE_TABLE statement and the lookups in
 * parseCursor, so changing one constant changes both places at once. The unitid column is added to
 * the schema only for some configurations, through the shared unitParam fragment that
 * MySeniorTable also uses.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.contact.dataStructure.SeniorInfo;
import com.product.android.business.config.Configuration;

public class FindSeniorTable implements BaseColumns {
	public static final String TABLE_NAME 	= "uu_find_senior";
	
	public static final String FIELD_TID 	= "tid";
	public static final String FIELD_GENDER = "gender";			//性别
	public static final String FIELD_NAME = "name"; 			//名称
	public static final String FIELD_MAJOR  = "majorname";  	//专业
	public static final String FIELD_JOINDATE = "joindate"; 	//入学时间
	public static final String FIELD_NATIVEPLACE = "nativeplace"; //出生地（省）
	public static final String FIELD_HIGHSCHOOL = "highschool"; 	//就读高中
	
	public static final String TAG = TABLE_NAME;
	
	/**
	 * Projection for queries on this table; it lists fid, which parseCursor never reads, and
	 * leaves out unitid even when the table has that column.
	 */
	public static final String[] TABLE_COLUMNS = {
            _ID,
            "fid", 
            FIELD_TID,
            FIELD_GENDER,
            FIELD_NAME,
            FIELD_MAJOR,
            FIELD_JOINDATE,
            FIELD_NATIVEPLACE,
            FIELD_HIGHSCHOOL
	};
	
	/**
	 * Column fragment spliced into both senior tables' CREATE_TABLE strings; it ends with a comma
	 * so the next column can follow directly. Those strings are built once when each class loads,
	 * so assigning a new value afterwards changes neither schema.
	 */
	public static String unitParam = "unitid" + " integer,";
	
	/**
	 * When Configuration.DEFAULTUNITID is 55 the unitid column is omitted; otherwise the text
	 * reads ...tid  integer,unitid integer,gender integer,... with the fragment between tid and
	 * gender.
	 */
	public static final String CREATE_TABLE = "create table "
	        + FindSeniorTable.TABLE_NAME
	        + " (" + _ID + " integer primary key autoincrement, " 
	        + "fid" + "  integer,"
	        + FIELD_TID + "  integer,"
	        + (Configuration.DEFAULTUNITID == 55 ? "" : unitParam)
	        + FIELD_GENDER + " integer,"
	        + FIELD_NAME + "  TEXT,"
	        + FIELD_MAJOR + " TEXT,"
	        + FIELD_JOINDATE + " TEXT,"
	        + FIELD_NATIVEPLACE  + " TEXT,"
	        + FIELD_HIGHSCHOOL + " TEXT"
	        + " )";
    
	private FindSeniorTable() {
	}
	
    /**
     * Reads the row the cursor currently points at, so the caller must have moved it onto a row
     * first; returns null with a warning for a null or empty cursor. Columns are found by name,
     * and a name missing from the query's projection gives index -1, which makes the following
     * getter fail.
     */
    public static SeniorInfo parseCursor(Cursor cursor) {
    	if (cursor == null || cursor.getCount() == 0) {
            Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
            return null;
        }
        SeniorInfo info = new SeniorInfo();
        info.uid = cursor.getLong(cursor.getColumnIndex(FindSeniorTable.FIELD_TID));
        info.gender = cursor.getInt(cursor.getColumnIndex(FindSeniorTable.FIELD_GENDER));
        info.nickname = cursor.getString(cursor.getColumnIndex(FindSeniorTable.FIELD_NAME));
        info.majorname = cursor.getString(cursor.getColumnIndex(FindSeniorTable.FIELD_MAJOR));
        info.joindate = cursor.getString(cursor.getColumnIndex(FindSeniorTable.FIELD_JOINDATE));
        info.nativePlace = cursor.getString(cursor.getColumnIndex(FindSeniorTable.FIELD_NATIVEPLACE));
        info.highschool = cursor.getString(cursor.getColumnIndex(FindSeniorTable.FIELD_HIGHSCHOOL));
        return info;
    }
}
