/*
 * Defines the quick reply table, where each row holds one reply text for a uid with an ordering
 * number and a uuid. It also gives the statements that create the table and an index on uid.
 */
package com.nd.android.u.business.db.table;

import android.provider.BaseColumns;

public class QuickReplyTable implements BaseColumns
{
	public static final String TABLE_NAME = "uu_quickreply";
	
	public static final String FIELD_ID = "_id";
	public static final String FIELD_UID = "uid";
	public static final String FIELD_TEXT = "text";
	public static final String FIELD_ORDER = "_index";
	public static final String FIELD_UUID = "uuid";
	

	public static final String[] TABLD_COLUMNS = 
	{ 
       _ID, FIELD_UID, FIELD_TEXT, FIELD_ORDER,FIELD_UUID
	};
	
	public static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " " 
			    + "("
			    + _ID + " integer primary key autoincrement, "
			    + FIELD_UID + " BIGINT, "
			    + FIELD_TEXT + " TEXT, "
			    + FIELD_ORDER + " INT, "
			    + FIELD_UUID + " TEXT "
			    + ")";
	
	/**
	 * Builds "CREATE INDEX uu_quickreply_INDEX1 ON uu_quickreply(uid)".
	 */
	public static final String CREATE_INDEX = "CREATE INDEX " + TABLE_NAME 
				+ BaseTable.INDEX_NAME + "1 ON " + TABLE_NAME + "(" + FIELD_UID + ")";
}
