/*
 * Describes the one-to-one chat record table: the shared columns plus recipient, file, voice, URL
 * and business id columns. DbUtils turns the parallel name and type arrays into SQL when the class
 * loads.
 */
package com.nd.android.u.business.db.table;

import com.nd.android.u.business.db.DbUtils;

/**
 * 聊天消息记录数据库
 *
 */
public class UserMessageTable extends BaseTable
{
	public static final String TABLE_NAME = "uu_chatrecord";
	public static final String FIELD8_TYPE = 		"type";			//消息类型
	public static final String FIELD9_EXTRAFLAG = 	"extraflag";	//保留字段
	public static final String FIELD10_UIDTO = 		"uidto";		//接收人
	public static final String FIELD11_LOCAL_MULTI_ID =		"local_mulptid";			//本地组合ID
	public static final String FIELD12_MULTI_ID = 			"mulptid";			//组合ID
	public static final String FIELD13_FILENAME = 			"filename";
	public static final String FIELD14_FILESIZE = 			"filesize";
	public static final String FIELD15_FILEPATH = 			"filepath";
	public static final String FIELD16_FKEY = 				"fkey";
	public static final String FIELD17_WSEQ = 				"wseq";
	public static final String FIELD18_RESERVE = 			"reserve";							//保留字段
	public static final String FIELD19_URL = 				"url";
	public static final String FIELD20_ERPID = 				"businessid";
	public static final String FIELD21_VOICEID = 			"voicejson";							//语音正文
	public static final String FIELD22_DURATION = 			"duration";
	public static final String FIELD23_ACKTYPE = 			"acktype";	//阅读ack类型
	
	/**
	 * Pairs by position with DEFINES, 25 entries each. The array order, not the FIELD numbers,
	 * sets column order.
	 */
	private static final String[] COLUMNS = 
	{ 
	 COMM_FIELD1_GENERATEID, COMM_FIELD2_CREATEDAT,COMM_FIELD3_UIDFROM, COMM_FIELD4_ISACK, COMM_FIELD5_MSGID,
	 COMM_FIELD6_CATEGORY,	COMM_FIELD7_MESSAGE, FIELD8_TYPE, FIELD9_EXTRAFLAG, FIELD10_UIDTO,
	 FIELD11_LOCAL_MULTI_ID, FIELD12_MULTI_ID, FIELD13_FILENAME, FIELD14_FILESIZE,
	 FIELD15_FILEPATH, FIELD16_FKEY,FIELD17_WSEQ, FIELD18_RESERVE, FIELD19_URL, FIELD20_ERPID,
	 COMM_FIELD8_ISREAD, FIELD21_VOICEID, FIELD22_DURATION, FIELD23_ACKTYPE, COMM_FIELD9_PARENTTYPE
	};
	
	/**
	 * For example, uidto, tenth, is BIGINT, and businessid, twentieth, is TEXT here, though the
	 * app message table types its businessid column INT.
	 */
	private final static String[] DEFINES = 
	{
	 TEXT + PRIMARY, BIGINT, BIGINT, INT,BIGINT, 
	 INT,TEXT,INT,INT,BIGINT, BIGINT,
	 BIGINT,TEXT,BIGINT,TEXT, 
	 TEXT, INT,TEXT,TEXT, TEXT,
	 INT, TEXT, INT,INT, INT
	};
	
	/**
	 * Uses the same three index columns, in the same order, as the group chat table.
	 */
	private static final String[] INDEX = 
	{
		COMM_FIELD5_MSGID,
		COMM_FIELD1_GENERATEID,
		COMM_FIELD2_CREATEDAT	
	};
	
	/**
	 * Must stay below the arrays, since static fields initialize in textual order.
	 */
	public static final String CREATE_TABLE = DbUtils.getCreateTableString(TABLE_NAME, COLUMNS, DEFINES);
	public static final String CREATE_INDEX = DbUtils.getCreateIndexString(TABLE_NAME, INDEX_NAME, INDEX);

}
