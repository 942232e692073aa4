/*
 * Describes the uu_class table of classes, each with names, grade and type ids, group ids, a user
 * count, two manager ids and two update times, and turns a cursor row into an OapClass. classid is
 * the primary key, so each class has at most one row. parseCursor looks up every column in
 * TABLE_COLUMNS apart from _id, so queries should use that projection or a wider one.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.android.u.contact.dataStructure.OapClass;

public class OapClassTable implements BaseColumns {
	public static final String TABLE_NAME 	= "uu_class";
	
	public static final String FIELD_CLASSID 	= "classid";
	public static final String FIELD_CLASSNAME 	= "classname";
	public static final String FIELD_SHORTNAME  = "shortname";
	public static final String FIELD_GRADEID 		= "gradeid";
	public static final String FIELD_TYPEID  = "typeid";
	public static final String FIELD_UNITID = "unitid";
	public static final String FIELD_GID  = "gid"; //群ID
	public static final String FIELD_GID1   = "gid1"; 
	public static final String FIELD_USERCOUNT 		= "usercount";
	public static final String FIELD_MANAGER1      	= "manager1"; //负责人1
	public static final String FIELD_MANAGER2      	= "manager2"; //负责人2
	public static final String FIELD_UPDATETIME 		= "updatetime";
	public static final String FIELD_UPDATETIME2 		= "updatetime2";
	
	
	public static final String[] TABLE_COLUMNS = {
			_ID, 
            FIELD_CLASSID, 
            FIELD_CLASSNAME, 
            FIELD_SHORTNAME,
            FIELD_GRADEID, 
            FIELD_TYPEID, 
            FIELD_UNITID,
            FIELD_GID,
            FIELD_GID1,
            FIELD_USERCOUNT,
            FIELD_MANAGER1,
            FIELD_MANAGER2,
            FIELD_UPDATETIME,
            FIELD_UPDATETIME2
    };
	
	/**
	 * The key is declared as a named table constraint, pk_t3, on classid rather than on the column
	 * itself, and _id carries no key. Inserting a second row with an existing classid fails unless
	 * the insert uses a conflict strategy such as replace.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " (" + _ID  + " integer" + ", "
			+ FIELD_CLASSID + " integer" + "  ,"
			+ FIELD_CLASSNAME + " text ,"
			+ FIELD_SHORTNAME + " text ,"
			+ FIELD_GRADEID + " integer ,"
			+ FIELD_TYPEID + " integer ,"
			+ FIELD_UNITID + " integer, "
			+ FIELD_GID + " integer ,"
			+ FIELD_GID1 + " integer ,"
			+ FIELD_USERCOUNT + " integer, "
			+ FIELD_MANAGER1 + " integer, "
			+ FIELD_MANAGER2 + " integer, "
			+ FIELD_UPDATETIME + " integer ,"
			+ FIELD_UPDATETIME2 + " integer"
			+ " , constraint " + "pk_t3 " + "primary key (" + FIELD_CLASSID + ")"
			+ ")";
	
	private OapClassTable() {
	}
	
	/**
	 * Returns null silently for a null or empty cursor, and otherwise reads the row the cursor is
	 * on. manager1 and manager2 are read as longs; every other numeric column, both update times
	 * included, is read as an int.
	 */
	public static OapClass parseCursor(Cursor cursor) {
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}
        
		OapClass oapClass = new OapClass();
        oapClass.setClassid(cursor.getInt(cursor.getColumnIndex(FIELD_CLASSID)));
        oapClass.setClassname(cursor.getString(cursor.getColumnIndex(FIELD_CLASSNAME)));
        oapClass.setShortname(cursor.getString(cursor.getColumnIndex(FIELD_SHORTNAME)));
        oapClass.setGradeid(cursor.getInt(cursor.getColumnIndex(FIELD_GRADEID)));
        oapClass.setTypeid(cursor.getInt(cursor.getColumnIndex(FIELD_TYPEID)));
        oapClass.setUnitid(cursor.getInt(cursor.getColumnIndex(FIELD_UNITID)));
        oapClass.setGid(cursor.getInt(cursor.getColumnIndex(FIELD_GID)));
        oapClass.setGid1(cursor.getInt(cursor.getColumnIndex(FIELD_GID1)));
        oapClass.setUsercount(cursor.getInt(cursor.getColumnIndex(FIELD_USERCOUNT)));
        oapClass.setManager1(cursor.getLong(cursor.getColumnIndex(FIELD_MANAGER1)));
        oapClass.setManager2(cursor.getLong(cursor.getColumnIndex(FIELD_MANAGER2)));
        oapClass.setUpdatetime(cursor.getInt(cursor.getColumnIndex(FIELD_UPDATETIME)));
        oapClass.setUpdatetime2(cursor.getInt(cursor.getColumnIndex(FIELD_UPDATETIME2)));		
		return oapClass;
	}
}
