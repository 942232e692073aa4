/*
 * Defines the uu_depart table of organisation departments and maps a cursor row to an OapDepart. A
 * department is identified by the pair of deptid and unitid, which forms the primary key, and
 * parentid links each row to another department. CREATE_INDEX adds a second index on the same two
 * columns in the opposite order. parseCursor finds columns by name, so the differing column orders
 * of TABLE_COLUMNS and CREATE_TABLE do not matter.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.contact.dataStructure.OapDepart;

public final class OapDepartTable implements BaseColumns {
    public static final String TABLE_NAME   = "uu_depart";
     
    public static final String FIELD_DEPTID  = "deptid";//组织部门ID(ID唯一) 
    public static final String FIELD_UNITID  = "unitid";
    public static final String FIELD_PARENTID      = "parentid";
    public static final String FIELD_DEPTNAME  = "deptname";
    public static final String FIELD_SHORTNAME   = "shortname";
    public static final String FIELD_MANAGERUID  = "manager_uid";
    public static final String FIELD_MANAGERUSERNAME  = "manager_username";
    public static final String FIELD_SEQ = "seq";
    public static final String FIELD_USERCOUNT  = "usercount";
    public static final String FIELD_NODE_USERCOUNT  = "nodeusercount";
    public static final String FIELD_ALLOW_GROUP  = "allow_group";
    public static final String FIELD_GID   = "gid";
    public static final String FIELD_UPDATETIME = "updatetime";
    
    public static final String TAG = "friend";
    
    public static final String[] TABLE_COLUMNS = {
            _ID,
            FIELD_DEPTID, 
            FIELD_UNITID, 
            FIELD_PARENTID,
            FIELD_DEPTNAME,
            FIELD_SHORTNAME, 
            FIELD_MANAGERUID, 
            FIELD_MANAGERUSERNAME,
            FIELD_SEQ,
            FIELD_USERCOUNT, 
            FIELD_ALLOW_GROUP, 
            FIELD_GID,
            FIELD_UPDATETIME,
            FIELD_NODE_USERCOUNT,
    };
    
    /**
     * updatetime is declared text here, unlike the integer times in several other tables, and
     * parseCursor reads it back with getString. With the composite key, deptid 5 may exist once
     * under unitid 1 and once under unitid 2, but not twice under the same unitid.
     */
    public static final String CREATE_TABLE =   "create table " + TABLE_NAME
                + " (" + _ID + " integer , "
                + FIELD_DEPTID + " integer  ,"
                + FIELD_UNITID + " integer  ,"
                + FIELD_PARENTID + " integer ,"
                + FIELD_DEPTNAME + " text, "
                + FIELD_SHORTNAME + " text, "
                + FIELD_MANAGERUID + " integer, "
                + FIELD_MANAGERUSERNAME + " text, "
                + FIELD_SEQ + " integer, "
                + FIELD_ALLOW_GROUP + " integer, "
                + FIELD_USERCOUNT + "  integer, "
                + FIELD_NODE_USERCOUNT + " integer, "
                + FIELD_GID + " integer, "
                + FIELD_UPDATETIME + " text"
                + " , constraint " + "pk_t3 " + "primary key (" + FIELD_DEPTID 
                + "," + FIELD_UNITID + ")"
                +")";
    /**
     * Must run after CREATE_TABLE because it refers to the table. Its leading unitid column lets
     * SQLite use it for queries on unitid alone, which the primary key, led by deptid, cannot
     * serve.
     */
    public static final String CREATE_INDEX =   "CREATE INDEX " + TABLE_NAME+ "_INDEX1"
        +" ON " + TABLE_NAME + "(" + FIELD_UNITID + "," + FIELD_DEPTID + ")";
    
    
    private OapDepartTable()
    {}
    
    /**
     * Logs and returns null for a null or empty cursor. Otherwise fills the department from the
     * current row; gid is read as a long, updatetime and the names as strings, and the remaining
     * numbers as ints.
     */
    public static OapDepart parseCursor(Cursor cursor) {
        OapDepart depart = null;
        if (cursor == null || cursor.getCount() == 0) {
            Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
        }
        else
        {
            depart = new OapDepart();
            depart.setDeptid(cursor.getInt(cursor.getColumnIndex(OapDepartTable.FIELD_DEPTID)));        
            depart.setDeptname(cursor.getString(cursor.getColumnIndex(OapDepartTable.FIELD_DEPTNAME)));
            depart.setManager_uid(cursor.getInt(cursor.getColumnIndex(OapDepartTable.FIELD_MANAGERUID)));
            depart.setManager_username(cursor.getString(cursor.getColumnIndex(OapDepartTable.FIELD_MANAGERUSERNAME)));
            depart.setParentid(cursor.getInt(cursor.getColumnIndex(OapDepartTable.FIELD_PARENTID)));
            depart.setShortname(cursor.getString(cursor.getColumnIndex(OapDepartTable.FIELD_SHORTNAME)));
            depart.setUpdatetime(cursor.getString(cursor.getColumnIndex(OapDepartTable.FIELD_UPDATETIME)));
            depart.setSeq(cursor.getInt(cursor.getColumnIndex(OapDepartTable.FIELD_SEQ)));
            
            depart.setUserCount(cursor.getInt(cursor.getColumnIndex(OapDepartTable.FIELD_USERCOUNT)));
            depart.setNodeUsercount(cursor.getInt(cursor.getColumnIndex(OapDepartTable.FIELD_NODE_USERCOUNT)));
            depart.setAllow_group(cursor.getInt(cursor.getColumnIndex(OapDepartTable.FIELD_ALLOW_GROUP)));
            depart.setGid(cursor.getLong(cursor.getColumnIndex(OapDepartTable.FIELD_GID)));
            depart.setNodeUsercount(cursor.getInt(cursor.getColumnIndex(OapDepartTable.FIELD_NODE_USERCOUNT)));
        }
        
        return depart;
    }
}
