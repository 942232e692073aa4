/*
 * Defines the schema for uu_unitrelation, which ties a fid to a deptid and a unitid, plus
 * uu_unitrelation_temp, a table with the same shape. It also turns one row back into an
 * OapUnitRelation. The two CREATE statements differ only in the table name, so rows can be copied
 * between the tables column for column. The index statements are literal SQL that names
 * uu_unitrelation directly, so they do not follow TABLE_NAME if it changes.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.product.android.commonInterface.contact.OapUnitRelation;

public final class OapUnitRelationTable implements BaseColumns
{
	public static final String TAG = "UserInfo";

	public static final String TABLE_NAME = "uu_unitrelation";
	public static final String TABLE_NAME_TEMP = "uu_unitrelation_temp";

	/**
	 * Private, so the class is used only through its static members.
	 */
	private OapUnitRelationTable(){
	}

	public static final String[] TABLE_COLUMNS = {_ID,

		OapUnitRelationTable.FIELD_UNITID,
		OapUnitRelationTable.FIELD_DEPARTID,
		OapUnitRelationTable.FIELD_UPDATETIME,
		OapUnitRelationTable.FIELD_FID };

	/**
	 * The key spans fid, deptid and unitid. One fid may therefore appear under many departments or
	 * units, but a repeated triple conflicts with the row already stored.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" +
			_ID + " integer , "+
			OapUnitRelationTable.FIELD_UNITID + " integer ," +
			OapUnitRelationTable.FIELD_DEPARTID + " integer ," +
			OapUnitRelationTable.FIELD_UPDATETIME + " integer ," +
			OapUnitRelationTable.FIELD_FID + " integer ," +
			" constraint pk_t3 primary key (" + OapUnitRelationTable.FIELD_FID + "," + OapUnitRelationTable.FIELD_DEPARTID  + "," + OapUnitRelationTable.FIELD_UNITID + ")" +
			")";
	
	/**
	 * No index statement here targets this table; CREATE_INDEX and CREATE_INDEX1 apply only to the
	 * main table.
	 */
	public static final String CREATE_TABLE_TEMP = "create table " + TABLE_NAME_TEMP + " (" +
			_ID + " integer , "+
			OapUnitRelationTable.FIELD_UNITID + " integer ," +
			OapUnitRelationTable.FIELD_DEPARTID + " integer ," +
			OapUnitRelationTable.FIELD_UPDATETIME + " integer ," +
			OapUnitRelationTable.FIELD_FID + " integer ," +
			" constraint pk_t3 primary key (" + OapUnitRelationTable.FIELD_FID + "," + OapUnitRelationTable.FIELD_DEPARTID  + "," + OapUnitRelationTable.FIELD_UNITID + ")" +
			")";
	
	public static final String CREATE_INDEX = "CREATE INDEX uu_unitrelation_INDEX1 ON uu_unitrelation(fid,unitid)";
	public static final String CREATE_INDEX1 = "CREATE INDEX uu_unitrelation_INDEX2 ON uu_unitrelation(deptid,unitid)";
	/**
	 * Drops the deptid,unitid index made by CREATE_INDEX1 and leaves the fid,unitid index from
	 * CREATE_INDEX in place.
	 */
	public static final String DROP_INDEX1 = "DROP INDEX uu_unitrelation_INDEX2";
	
	public static final String FIELD_UNITID = "unitid";
	public static final String FIELD_DEPARTID = "deptid";
	public static final String FIELD_UPDATETIME = "updatetime"; 
	public static final String FIELD_FID = "fid";

	/**
	 * Reads only the current row, so the cursor must already be positioned. Returns null for a
	 * null or empty cursor. _ID is not read.
	 */
	public static OapUnitRelation parseCursor(Cursor cursor) {
		OapUnitRelation p = null;
		if (cursor == null || cursor.getCount() == 0) {
			return p;
		}
		p = new OapUnitRelation();
		
		p.setUnitid(cursor.getInt(cursor.getColumnIndex(OapUnitRelationTable.FIELD_UNITID)));
		p.setDeptid(cursor.getInt(cursor.getColumnIndex(OapUnitRelationTable.FIELD_DEPARTID)));
		p.setFid(cursor.getInt(cursor.getColumnIndex(OapUnitRelationTable.FIELD_FID)));
		// updatetime is an integer column read as a string, so SQLite hands back its decimal text;
		// for example, 1400 comes back as "1400".
		p.setUpdatetime(cursor.getString(cursor.getColumnIndex(OapUnitRelationTable.FIELD_UPDATETIME)));
		return p;
	}
}
