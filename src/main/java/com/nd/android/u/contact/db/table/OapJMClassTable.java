/*
 * Defines the SQLite schema for the uu_jmclass table and turns one of its rows back into an
 * OapJMClass. CREATE_TABLE builds the table from the FIELD_ names, and TABLE_COLUMNS lists the
 * same names as a query projection. parseCursor reads a row from such a query by column name. A
 * new column has to go into the FIELD_ constants, CREATE_TABLE, TABLE_COLUMNS and parseCursor
 * before it is both stored and read back.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.android.u.contact.dataStructure.OapJMClass;

public class OapJMClassTable implements BaseColumns
{
	public static final String TABLE_NAME = "uu_jmclass";

	/**
	 * Private, so the class is used only through its static schema members.
	 */
	private OapJMClassTable(){
	}

	/**
	 * This array is declared above the FIELD_ constants it lists. That works because each FIELD_
	 * is a compile-time constant string that gets inlined here. If a FIELD_ value were computed at
	 * run time instead, this array would capture null for it, because static fields are
	 * initialized in text order.
	 */
	public static final String[] TABLE_COLUMNS = {_ID, 

		OapJMClassTable.FIELD_CLASSID,
		OapJMClassTable.FIELD_CLASSNAME,
		OapJMClassTable.FIELD_SHORTNAME,
		OapJMClassTable.FIELD_GID,
		OapJMClassTable.FIELD_USERCOUNT,
		OapJMClassTable.FIELD_MANAGER1,
		OapJMClassTable.FIELD_MANAGER2,
		OapJMClassTable.FIELD_ORGVERSION,
		OapJMClassTable.FIELD_CLASSVERSION
		};

	/**
	 * classid is the primary key, so the table holds at most one row per classid. _ID is a plain
	 * integer column, and SQLite does not fill it in by itself.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" +
			_ID + " integer, "+
			OapJMClassTable.FIELD_CLASSID + " integer  ," +
			OapJMClassTable.FIELD_CLASSNAME + " text ," +
			OapJMClassTable.FIELD_SHORTNAME + " text ," +
			OapJMClassTable.FIELD_GID + " integer ," +
			OapJMClassTable.FIELD_USERCOUNT + " integer, " +
			OapJMClassTable.FIELD_MANAGER1 + " integer, " +
			OapJMClassTable.FIELD_MANAGER2 + " integer, " +
			OapJMClassTable.FIELD_ORGVERSION + " integer , " +
			OapJMClassTable.FIELD_CLASSVERSION + " integer, " +
			" constraint pk_t3 primary key (" + OapJMClassTable.FIELD_CLASSID + ")" +
			")";

	public static final String FIELD_CLASSID = "classid";
	public static final String FIELD_CLASSNAME = "classname";
	public static final String FIELD_SHORTNAME = "shortname"; 
	public static final String FIELD_GID = "gid";
	public static final String FIELD_USERCOUNT = "usercount";
	public static final String FIELD_MANAGER1 = "manager1";
	public static final String FIELD_MANAGER2 = "manager2";
	public static final String FIELD_ORGVERSION = "orgver";
	public static final String FIELD_CLASSVERSION = "classver";

	/**
	 * Reads the row the cursor is already on, so the caller must move the cursor first, since a
	 * fresh cursor sits before the first row. Returns null for a null cursor or one with zero
	 * rows. Columns are found by name, so their order in the projection does not matter, but every
	 * column read here must be in it.
	 */
	public static OapJMClass parseCursor(Cursor cursor) {
		OapJMClass p = null;
		if (cursor == null || cursor.getCount() == 0) {
			return p;
		}
		p = new OapJMClass();
		
		p.setClassid(cursor.getInt(cursor.getColumnIndex(OapJMClassTable.FIELD_CLASSID))); 
		p.setClassname(cursor.getString(cursor.getColumnIndex(OapJMClassTable.FIELD_CLASSNAME)));
		p.setShortname(cursor.getString(cursor.getColumnIndex(OapJMClassTable.FIELD_SHORTNAME)));
		p.setGid(cursor.getInt(cursor.getColumnIndex(OapJMClassTable.FIELD_GID)));
		p.setUsercount(cursor.getInt(cursor.getColumnIndex(OapJMClassTable.FIELD_USERCOUNT)));
		// The two manager values are read as long, while the other integer columns are read as
		// int.
		p.setManager1(cursor.getLong(cursor.getColumnIndex(OapJMClassTable.FIELD_MANAGER1)));
		p.setManager2(cursor.getLong(cursor.getColumnIndex(OapJMClassTable.FIELD_MANAGER2)));
		p.setOrgver(cursor.getInt(cursor.getColumnIndex(OapJMClassTable.FIELD_ORGVERSION)));
		p.setClassver(cursor.getInt(cursor.getColumnIndex(OapJMClassTable.FIELD_CLASSVERSION)));
		
		return p;
	}
}
