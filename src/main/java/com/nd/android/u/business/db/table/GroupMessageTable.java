/*
 * Describes the group chat record table: the shared columns from BaseTable plus group, file, voice
 * and ack columns. DbUtils turns the parallel type and index arrays into SQL when the class loads.
 */
package com.nd.android.u.business.db.table;

import com.nd.android.u.business.db.DbUtils;

/**
 * 群聊天消息记录数据库
 *
 */
public class GroupMessageTable extends BaseTable
{
	public static final String TABLE_NAME = "uu_chatgrouprecord";
	
	public static final String FIELD8_TYPE = 		"type";		//消息类型
	public static final String FIELD9_EXTRAFLAG = 	"extraflag";
	public static final String FIELD10_GID = 		"gid";
	public static final String FIELD11_LOCAL_MULTI_ID =		"local_mulptid";
	public static final String FIELD12_GROUPTYPE = 			"grouptype";
	public static final String FIELD13_FILENAME = 			"filename";
	public static final String FIELD14_FILESIZE = 			"filesize";
	public static final String FIELD15_FILEPATH = 			"filepath";
	public static final String FIELD16_FKEY = 				"fkey";
	public static final String FIELD17_WSEQ = 				"wseq";
	public static final String FIELD18_ACKTYPE = 			"acktype";	//阅读ack类型
	public static final String FIELD19_URL = 				"url";
	public static final String FIELD20_RESERVE = 			"reserve";							//保留字段
	public static final String FIELD21_VOICEID = 			"voicejson";							//语音正文
	public static final String FIELD22_MULTI_ID = 			"mulptid";							//组合ID
	public static final String FIELD23_DURATION = 			"duration";
	
	
	/**
	 * Each position pairs with the same position in DEFINES, 25 entries each. The array order, not
	 * the FIELD numbers, sets the table's column order.
	 */
	private static final String[] COLUMNS = 
	{ 
	 COMM_FIELD1_GENERATEID, COMM_FIELD2_CREATEDAT,COMM_FIELD3_UIDFROM, COMM_FIELD4_ISACK, COMM_FIELD5_MSGID, 
	 COMM_FIELD6_CATEGORY, 	COMM_FIELD7_MESSAGE,FIELD8_TYPE, FIELD9_EXTRAFLAG, FIELD10_GID, 
	 FIELD11_LOCAL_MULTI_ID, FIELD12_GROUPTYPE, FIELD13_FILENAME, FIELD14_FILESIZE,
	 FIELD15_FILEPATH, FIELD16_FKEY,FIELD17_WSEQ, FIELD18_ACKTYPE, FIELD19_URL, FIELD20_RESERVE,
	 COMM_FIELD8_ISREAD, FIELD21_VOICEID,FIELD22_MULTI_ID,FIELD23_DURATION, COMM_FIELD9_PARENTTYPE
	};
	
	/**
	 * For example, the tenth entry, gid, is TEXT and the eleventh, local_mulptid, is BIGINT.
	 * Inserting a type anywhere shifts the type of every later column.
	 */
	private final static String[] DEFINES = 
	{
	 TEXT + PRIMARY, BIGINT, BIGINT, INT,BIGINT, 
	 INT,TEXT,INT,INT,TEXT, BIGINT, 
	 INT,TEXT,BIGINT,TEXT, 
	 TEXT, INT,INT,TEXT, TEXT,
	 INT, TEXT, BIGINT,INT, INT
	};
	
	/**
	 * DbUtils builds the index statement from these columns under INDEX_NAME, the same suffix
	 * every BaseTable subclass passes.
	 */
	private static final String[] INDEX = 
	{
		COMM_FIELD5_MSGID,
		COMM_FIELD1_GENERATEID,
		COMM_FIELD2_CREATEDAT	
	};
	
	/**
	 * Must stay after the arrays, since static fields initialize in textual order.
	 */
	public static final String CREATE_TABLE = DbUtils.getCreateTableString(TABLE_NAME, COLUMNS, DEFINES);
	public static final String CREATE_INDEX = DbUtils.getCreateIndexString(TABLE_NAME, INDEX_NAME, INDEX);
	
	

}
