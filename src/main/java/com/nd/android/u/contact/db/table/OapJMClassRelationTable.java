/*
 * Names the uu_jmclassrelation table and its three columns, and maps the current cursor row into
 * an OapJMClassRelation with the same column constants.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;

import com.nd.android.u.contact.dataStructure.OapJMClassRelation;

/**
 * Row mapper for the "uu_jmclassrelation" table created in ContactDBHelper.
 */
public class OapJMClassRelationTable {
	public static final String TABLE_NAME = "uu_jmclassrelation";

	public static final String FIELD_CLASSID = "classid";
	public static final String FIELD_FID = "fid";
	public static final String FIELD_USERVER = "userver";

	private OapJMClassRelationTable() {
	}

	/**
	 * Reads the row the cursor is positioned on; null for a null or empty cursor.
	 */
	public static OapJMClassRelation parseCursor(Cursor cursor) {
		// The caller must have positioned the cursor on a row; a null or empty cursor gives null
		// instead.
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}
		OapJMClassRelation p = new OapJMClassRelation();
		p.setClassid(cursor.getInt(cursor.getColumnIndex(FIELD_CLASSID)));
		// fid is read as a long, and classid and userver as ints.
		p.setFid(cursor.getLong(cursor.getColumnIndex(FIELD_FID)));
		p.setUserver(cursor.getInt(cursor.getColumnIndex(FIELD_USERVER)));
		return p;
	}
}
