/*
 * Describes the system message record table, adding approval, group and ack columns to the shared
 * ones. DbUtils builds its create and index statements when the class loads.
 */
package com.nd.android.u.business.db.table;

import com.nd.android.u.business.db.DbUtils;

public class SystemRecordTable extends BaseTable
{
//	系统消息记录数据库
	public static final String TABLE_NAME = "uu_systemrecord";
	
	
	public static final String FIELD8_UIDTO = 	"uidto";
	public static final String FIELD9_GROUPTYPE = 			"grouptype";
	public static final String FIELD10_GID = 		"gid";
	public static final String FIELD11_APPRO_RESULT = 				"appro_result";
	public static final String FIELD12_APPRO_TYPE = 				"appro_type";
	public static final String FIELD13_APPRO_STR = 					"appro_str";
	public static final String FIELD15_ACKTYPE = 							"acttype";
	public static final String FIELD16_RESERVE = 						"reserve";							//保留字段
	public static final String FIELD17_TYPE = "type";
	public static final String FIELD18_MULTI_ID = 			"mulptid";
	
	/**
	 * Paired by position with DEFINES, 19 entries each. For example, the eleventh, appro_result,
	 * is TEXT, while appro_type after it is INT.
	 */
	private static final String[] COLUMNS = 
	{ 
	 COMM_FIELD1_GENERATEID, COMM_FIELD2_CREATEDAT, COMM_FIELD3_UIDFROM, COMM_FIELD4_ISACK, COMM_FIELD5_MSGID,
	 COMM_FIELD6_CATEGORY, COMM_FIELD7_MESSAGE, FIELD8_UIDTO, FIELD9_GROUPTYPE,  FIELD10_GID,
	 FIELD11_APPRO_RESULT, FIELD12_APPRO_TYPE, FIELD13_APPRO_STR, COMM_FIELD8_ISREAD, FIELD15_ACKTYPE,
	 FIELD16_RESERVE, FIELD17_TYPE,FIELD18_MULTI_ID, COMM_FIELD9_PARENTTYPE
	};
	
	private final static String[] DEFINES = 
	{
	 TEXT + PRIMARY, BIGINT, BIGINT, INT,BIGINT,
	 INT,TEXT,BIGINT, INT, TEXT,
	 TEXT, INT,TEXT,INT, INT,
	 TEXT, INT, BIGINT, INT
	};
	
	/**
	 * The trailing comma is legal Java and adds no entry, so three columns are indexed.
	 */
	private static final String[] INDEX = 
	{
		COMM_FIELD5_MSGID,
		COMM_FIELD2_CREATEDAT,
		FIELD10_GID,
	};
	
	/**
	 * Must stay below the arrays, since static fields initialize in textual order.
	 */
	public static final String CREATE_TABLE = DbUtils.getCreateTableString(TABLE_NAME, COLUMNS, DEFINES);
	public static final String CREATE_INDEX = DbUtils.getCreateIndexString(TABLE_NAME, INDEX_NAME, INDEX);

}
