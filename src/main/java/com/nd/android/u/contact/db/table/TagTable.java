/*
 * Defines the uu_ability table, which holds tags per uid, and turns one row back into a TagInfo.
 * CREATE_TABLE, TABLE_COLUMNS and parseCursor all use the FIELD_ names, and the tag id column is
 * spelled tigid in every one of them.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.product.android.commonInterface.contact.TagInfo;

public final class TagTable implements BaseColumns
{
	public static final String TAG = "AlbumTable";

	public static final String TABLE_NAME = "uu_ability";

	public static final String[] TABLE_COLUMNS = {
		_ID,

		TagTable.FIELD_UID,
		TagTable.FIELD_TIGID,
		TagTable.FIELD_TAGNAME
	};

	/**
	 * _ID is an autoincrement key that SQLite assigns, and it is the only unique column, so one
	 * uid can hold many tag rows. An insert without a uid fails the not-null rule.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" +
			_ID + " integer primary key autoincrement, "+
			TagTable.FIELD_UID + "  BIGINT not null ," +
			TagTable.FIELD_TIGID + " integer,"+
			TagTable.FIELD_TAGNAME + " text )";

	public static final String FIELD_UID = "uid";
	public static final String FIELD_TIGID = "tigid";
	public static final String FIELD_TAGNAME = "tagname";

	/**
	 * Reads the current row, so the cursor must already be positioned. For a null or empty cursor
	 * it logs a warning and returns null. Columns are found by name.
	 */
	public static TagInfo parseCursor(Cursor cursor) {
		TagInfo img = null;
		if (cursor == null || cursor.getCount() == 0) {
			Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
			return img;
		}
		img = new TagInfo();
		img.setUid(cursor.getLong(cursor.getColumnIndex(TagTable.FIELD_UID)));
		img.setTagid(cursor.getInt(cursor.getColumnIndex(TagTable.FIELD_TIGID)));
		img.setTagname(cursor.getString(cursor.getColumnIndex(TagTable.FIELD_TAGNAME)));
		return img;
	}
}
