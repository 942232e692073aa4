/*
 * Names the uu_classrelation table and its columns, and turns one cursor row into an
 * OapClassRelation using those same constants, so each column name is defined in one place.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;

import com.nd.android.u.contact.dataStructure.OapClassRelation;

/**
 * Row mapper for the "uu_classrelation" table created in ContactDBHelper.
 */
public class OapClassRelationTable {
	public static final String TABLE_NAME = "uu_classrelation";

	public static final String FIELD_CLASSID = "classid";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_STUDENTID = "studentid";
	public static final String FIELD_STUDENTNAME = "student_name";
	public static final String FIELD_COURSEID = "courseid";
	public static final String FIELD_COURSENAME = "course_name";
	public static final String FIELD_FID = "fid";

	/**
	 * Private constructor: only the static members are used.
	 */
	private OapClassRelationTable() {
	}

	/**
	 * Reads the row the cursor is positioned on; null for a null or empty cursor.
	 */
	public static OapClassRelation parseCursor(Cursor cursor) {
		// Only the current row is read, so the caller must move the cursor onto a row first; a
		// non-empty cursor still before its first row cannot be read.
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}
		OapClassRelation p = new OapClassRelation();
		p.setClassid(cursor.getInt(cursor.getColumnIndex(FIELD_CLASSID)));
		p.setType(cursor.getInt(cursor.getColumnIndex(FIELD_TYPE)));
		p.setStudentId(cursor.getString(cursor.getColumnIndex(FIELD_STUDENTID)));
		p.setStudentName(cursor.getString(cursor.getColumnIndex(FIELD_STUDENTNAME)));
		p.setCourseid(cursor.getInt(cursor.getColumnIndex(FIELD_COURSEID)));
		p.setCourse_name(cursor.getString(cursor.getColumnIndex(FIELD_COURSENAME)));
		// fid is read as a long, while the class and course ids are read as ints.
		p.setFid(cursor.getLong(cursor.getColumnIndex(FIELD_FID)));
		return p;
	}
}
