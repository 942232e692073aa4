/*
 * Records which user belongs to which group in uu_grouprelation, with the member's nickname, grade
 * and sex in that group, and maps a row back to an OapGroupRelation. The pair of fid and gid is
 * the primary key, so a user has one row per group, and CREATE_INDEX adds an index on gid for
 * looking up a group's members.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.product.android.commonInterface.contact.OapGroupRelation;

public final class OapGroupRelationTable implements BaseColumns {
    public static final String TABLE_NAME   = "uu_grouprelation";
     
    public static final String FIELD_FID  = "fid";//UserID
    public static final String FIELD_GID  = "gid";//群ID 
    public static final String FIELD_UPDATETIME  = "updatetime";
    public static final String FIELD_NICKNAME  = "nickname";
    public static final String FIELD_GRADE   = "grade";
    public static final String FIELD_SEX   = "sex";
    
    public static final String TAG = "UserInfo";
    
    public static final String[] TABLE_COLUMNS = {
            _ID, 
            FIELD_FID, 
            FIELD_GID, 
            FIELD_UPDATETIME,
            FIELD_NICKNAME,
            FIELD_GRADE,
            FIELD_SEX
    };
    
    /**
     * Both key columns are not null; inserting fid 10 with gid 7 twice is rejected by pk_t3, while
     * fid 10 with gid 8 is a separate row.
     */
    public static final String CREATE_TABLE =   "create table " + TABLE_NAME
                + " (" + _ID + " integer, "
                + FIELD_FID + " integer not null ,"
                + FIELD_GID + " integer not null ,"
                + FIELD_UPDATETIME + " integer ,"
                + FIELD_NICKNAME + " text ,"
                + FIELD_GRADE + " integer ,"
                + FIELD_SEX + " integer , constraint " + "pk_t3 " + "primary key (" 
                + FIELD_FID + "," + FIELD_GID + ")"
                + ")";
    
    /**
     * The primary key starts with fid, so it does not help queries on gid alone; this index does.
     * It names the table, so it must run after CREATE_TABLE.
     */
    public static final String CREATE_INDEX =   "CREATE INDEX " + TABLE_NAME+ "_INDEX1"
        +" ON " + TABLE_NAME + "(" + FIELD_GID + ")";
    
    
    private OapGroupRelationTable()
    {}
    
    /**
     * Returns null after a warning for a null or empty cursor; otherwise fid, gid and updatetime
     * are read as longs, nickname as a string, and grade and sex as ints, all from the current
     * row.
     */
    public static OapGroupRelation parseCursor(Cursor cursor) {
        OapGroupRelation info = null;
        if (cursor == null || cursor.getCount() == 0) {
            Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
        }
        else
        {
              
            info = new OapGroupRelation();
            info.setFid(cursor.getLong(cursor.getColumnIndex(OapGroupRelationTable.FIELD_FID)));
            info.setGid(cursor.getLong(cursor.getColumnIndex(OapGroupRelationTable.FIELD_GID)));
            info.setUpdatetime(cursor.getLong(cursor.getColumnIndex(OapGroupRelationTable.FIELD_UPDATETIME)));
            info.setNickname(cursor.getString(cursor.getColumnIndex(OapGroupRelationTable.FIELD_NICKNAME)));
            info.setGrade(cursor.getInt(cursor.getColumnIndex(OapGroupRelationTable.FIELD_GRADE)));
            info.setSex(cursor.getInt(cursor.getColumnIndex(OapGroupRelationTable.FIELD_SEX)));
        }
        
        return info;
    }
}
