/*
 * Describes the app message table: its column names, a parallel array of SQL types, and the
 * columns to index. DbUtils builds the CREATE TABLE and CREATE INDEX statements from these once,
 * when the class loads. The common columns and type fragments come from BaseTable, so a change
 * there alters this schema too.
 */
package com.nd.android.u.business.db.table;

import com.nd.android.u.business.db.DbUtils;

//应用消息记录表
public class AppMessageTable extends BaseTable
{
	public static final String TABLE_NAME = "uu_apprecord";
	
	public static final String FIELD8_UIDTO = "uidto";	//收件人
	public static final String FIELD9_APPID = "appid";
	public static final String FIELD10_CODE = "code";
	public static final String FIELD11_BUSINESS_ID = "business_id";	//业务ID
	public static final String FIELD12_RESERVE = "reserve";			//保留字段
	public static final String FIELD13_ACKTYPE = "acttype";			//ack类型
	public static final String FIELD14_APPTYPE = "apptype";			//应用类型
	public static final String FIELD15_APPMSGTYPE = "appmsgtype";		//应用消息类型
	public static final String FIELD16_MULTIID = "mulptid";			//组合ID
	public static final String FIELD17_BUSINESSID_NEW = "businessid";			//业务ID
	public static final String FIELD18_GROUPTYPE = "grouptype";
	public static final String FIELD19_GID = "gid";
	public static final String FIELD20_CONTENTTYPE = "content_type";			//类型
	
	/**
	 * Order here sets column order and must match DEFINES entry by entry. It does not follow the
	 * field numbers: FIELD17_BUSINESSID_NEW sits twelfth, right after FIELD11_BUSINESS_ID, and
	 * takes the twelfth type, INT.
	 */
	private static final String[] COLUMNS = 
	{ 
	 COMM_FIELD1_GENERATEID, COMM_FIELD2_CREATEDAT, COMM_FIELD3_UIDFROM, COMM_FIELD4_ISACK, COMM_FIELD5_MSGID, 
	 COMM_FIELD6_CATEGORY,  COMM_FIELD7_MESSAGE, FIELD8_UIDTO, FIELD9_APPID, FIELD10_CODE,FIELD11_BUSINESS_ID,FIELD17_BUSINESSID_NEW,
	 FIELD12_RESERVE,FIELD13_ACKTYPE,FIELD14_APPTYPE, FIELD15_APPMSGTYPE, 
	 FIELD16_MULTIID, COMM_FIELD8_ISREAD , FIELD19_GID, FIELD18_GROUPTYPE, FIELD20_CONTENTTYPE,
	 COMM_FIELD9_PARENTTYPE
	};
	
	/**
	 * One type per COLUMNS entry, 22 in each. The first entry joins to "TEXT PRIMARY KEY NOT
	 * NULL", making generateid the key. Adding a column means adding its type at the same position
	 * here.
	 */
	private final static String[] DEFINES = 
	{
	 TEXT + PRIMARY, BIGINT, BIGINT, INT,BIGINT, 
	 INT,TEXT,	BIGINT,INT,TEXT,INT, INT,
	 TEXT,INT,TEXT,	INT, BIGINT, INT, 
	 TEXT, INT, INT, INT
	};
	
	private static final String[] INDEX = 
	{
		FIELD9_APPID,
		FIELD10_CODE,
		FIELD17_BUSINESSID_NEW
	};
	
	/**
	 * Static fields initialize in textual order, so these two must stay below the arrays they
	 * read.
	 */
	public static final String CREATE_TABLE = DbUtils.getCreateTableString(TABLE_NAME, COLUMNS, DEFINES);
	public static final String CREATE_INDEX = DbUtils.getCreateIndexString(TABLE_NAME, INDEX_NAME, INDEX);

	/**
	 * A fixed literal that equals TABLE_NAME followed by INDEX_NAME, so renaming the table means
	 * updating it by hand.
	 */
	public static final String DROP_INDEX = "DROP INDEX uu_apprecord_INDEX";

}
