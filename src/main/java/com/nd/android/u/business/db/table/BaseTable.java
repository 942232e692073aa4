/*
 * Holds the SQL type fragments and column names shared by the record tables. It can also build a
 * CREATE TABLE statement by reflection, reading each public field of a class as a column whose
 * type is coded in the field name's prefix. getCreateTableStance walks the fields, asks
 * getColumnTypeByKey for each type, and hands the parallel name and type arrays to DbUtils.
 */
package com.nd.android.u.business.db.table;

import com.nd.android.u.business.db.DbUtils;

import java.lang.reflect.Field;

public class BaseTable
{
	public BaseTable()
	{
	}
	
	/**
	 * Starts with a space so that TEXT + PRIMARY reads "TEXT PRIMARY KEY NOT NULL".
	 */
	public static final String PRIMARY = " PRIMARY KEY NOT NULL";
	public static final String TEXT = "TEXT";
	public static final String INT = "INT";
	public static final String BIGINT = "BIGINT";
	public static final String INDEX_NAME = "_INDEX";

	public static final String COMM_FIELD1_GENERATEID = 	"generateid";
	public static final String COMM_FIELD2_CREATEDAT = 		"createdate";
	public static final String COMM_FIELD3_UIDFROM = 		"uidfrom";
	public static final String COMM_FIELD4_ISACK = 			"isack";
	public static final String COMM_FIELD5_MSGID = 			"msgid";
	public static final String COMM_FIELD6_CATEGORY = 		"category";
	public static final String COMM_FIELD7_MESSAGE = 		"message";
	public static final String COMM_FIELD8_ISREAD =			"isread";
	public static final String COMM_FIELD9_PARENTTYPE =		"parent";
	
	protected static final String UIDTO = 	"uidto";	//收件人
	protected static final String MULTI_ID = 		"mulptid";			//组合ID
	protected static final String TYPE = "type";			//消息类型
	protected static final String URL = "url";
	protected static final String EXTRAFLAG = "extraflag";							//保留字段
	protected static final String LOCAL_MULTI_ID = "local_mulptid";			//本地组合ID
	protected static final String FILENAME 	= 		"filename";
	protected static final String FILESIZE 		= 	"filesize";
	protected static final String FILEPATH 		= 	"filepath";
	protected static final String FKEY 			= 	"fkey";
	public static final String WSEQ 		= 		"wseq";
	protected static final String RESERVE = 		"reserve";			//保留字段
	
	// 字段名前缀：I 为 INT，P 为主键，L 为 BIGINT，其余为 TEXT
	private static String getColumnTypeByKey(String key)
	{
		String keyTemp = key;
		if(keyTemp.equals("I"))
		{
			keyTemp =  INT;
		}
		else if(keyTemp.equals("P"))
		{
			keyTemp =  PRIMARY;
		}
		else if(keyTemp.equals("L"))
		{
			keyTemp =  BIGINT;
		}
		else
		{
			keyTemp = TEXT;
		}
		
		return keyTemp;
	}	
	
	/**
	 * Maps a name by the part before its first underscore: "I_count" gives INT, and "count" has no
	 * underscore and gives TEXT. A null name gives null, and so does a name made only of
	 * underscores, since it splits into no parts.
	 */
	public static String getColumnType(String name)
	{
		String result = null;
		
		if(name != null)
		{
			String[] datas = name.split("_");
			if(datas.length > 0)
			{
				result = getColumnTypeByKey(datas[0]);
			}
		}
		
		return result;
	}
	
	/**
	 * Only field names that split into two or three parts on "_" become columns. Two parts take
	 * the first part's type, so "L_uid" gives BIGINT; three parts join the first and second types
	 * in that order. Any other name, or a field whose read fails, leaves null at that index in
	 * both arrays.
	 */
	protected static String getCreateTableStance(String tableName, Class<?> cls)
	{
		String result = "";
		// getFields also returns public fields inherited from superclasses, so a base class's
		// public constants are read too.
		Field[] fields = cls.getFields();
		if(fields != null)
		{
			int length = fields.length;
			String[] columns = new String[length];
			String[] defines = new String[length];

			for (int i = 0; i < length; i++)
			{
				Field field = fields[i];
				try 
				{
					String name = field.getName();
					
					String[] fieldName = name.split("_");
					if(fieldName.length == 2)
					{
						String typeStr = getColumnTypeByKey(fieldName[0]);
						defines[i] = typeStr;
					}
					else if(fieldName.length == 3)
					{
						String keyTypeStr = getColumnTypeByKey(fieldName[0]);
						String columnTypeStr = getColumnTypeByKey(fieldName[1]);
						String typeStr = keyTypeStr + columnTypeStr;
						defines[i] = typeStr;
					}
					else
					{
						continue;
					}

					// Field.get ignores its argument for a static field, so passing the name works
					// only for static fields, and the value must be a String or the cast throws.
					String val = (String) field.get(name);
					
					columns[i] = val;
				} catch (IllegalArgumentException e) 
				{
					e.printStackTrace();
				} catch (IllegalAccessException e) 
				{
					e.printStackTrace();
				}
			}
			
			result = DbUtils.getCreateTableString(tableName, columns, defines);
		}
		
		return result;
	}
}
