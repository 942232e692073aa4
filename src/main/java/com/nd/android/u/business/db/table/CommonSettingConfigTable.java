/*
 * Names the columns of the common notification and display settings table and gives the statement
 * that creates it. The table has an auto-incrementing _id from BaseColumns, and every setting is
 * stored as an integer.
 */
package com.nd.android.u.business.db.table;

import android.provider.BaseColumns;

public class CommonSettingConfigTable implements BaseColumns
{
	public CommonSettingConfigTable()
	{
	}

	/**
	 * CREATE_TABLE spells this name out as a literal, so the two must be changed together.
	 */
	public static final String TABLE_NAME = "uu_commonsettinconfig";

	public static final String FIELD_RECEIVESTART_HOUR = "receivestarthour";
	public static final String FIELD_RECEIVESTART_MINUTE = "receivestartminute";
	public static final String FIELD_RECEIVEEND_HOUR = "receiveendhour";
	public static final String FIELD_RECEIVEEND_MINUTE = "receiveednminute";
	public static final String FIELD_NEWMSG_NOTIFICATION = "newmsg_notification";			
	public static final String FIELD_OPENVIBRA = "openvibra";			//消息震动
	public static final String FIELD_SILENT = "silent";		//无声
	public static final String FIELD_LANDSCAPE_MODE = "Landscape_mode";		//横屏模式
	public static final String FIELD_TOUCHVIBRATE = "touchVibrate";		//触屏震动
	public static final String FIELD_POPUP_REMINDER = "popup_reminder";		//弹窗提醒
	public static final String FIELD_RECMSG_BACKGROUND = "recmsg_background";	//收到消息背景
	public static final String FIELD_AUTO_VERSION_CK = "auto_version_ck";	//自动版本检查
	public static final String FIELD_LIGHT_REMINDER = "lightReminder";		//灯光提醒
	
	/**
	 * Lists every column with _ID first. Its order differs from the CREATE_TABLE text, where
	 * openvibra comes before newmsg_notification, so an index in this array is not a column's
	 * position in the table.
	 */
	public static final String[] TABLE_COLUMNS = 
	{ 
       _ID, FIELD_RECEIVESTART_HOUR, FIELD_RECEIVESTART_MINUTE, FIELD_RECEIVEEND_HOUR, 
       FIELD_RECEIVEEND_MINUTE, FIELD_NEWMSG_NOTIFICATION,FIELD_OPENVIBRA,
       FIELD_SILENT,FIELD_LANDSCAPE_MODE,FIELD_TOUCHVIBRATE,FIELD_POPUP_REMINDER,
	   FIELD_RECMSG_BACKGROUND,FIELD_AUTO_VERSION_CK, FIELD_LIGHT_REMINDER
	};
	/**
	 * Has no IF NOT EXISTS, so SQLite rejects it when the table already exists. Each column's type
	 * here is independent of TABLE_COLUMNS and must be added by hand for a new setting.
	 */
	public static final String CREATE_TABLE =  "create table uu_commonsettinconfig " 
			    + "("
			    + _ID + " integer primary key autoincrement, "
			    + FIELD_RECEIVESTART_HOUR + " integer,"
			    + FIELD_RECEIVESTART_MINUTE + " integer,"
			    + FIELD_RECEIVEEND_HOUR + " integer, "
			    + FIELD_RECEIVEEND_MINUTE + " integer,"
			    + FIELD_OPENVIBRA +" integer, "
			    + FIELD_NEWMSG_NOTIFICATION + " integer, "
			    + FIELD_SILENT + " integer, "
			    + FIELD_LANDSCAPE_MODE + " integer, "
			    + FIELD_TOUCHVIBRATE + " integer, "
			    + FIELD_POPUP_REMINDER + " integer, "
			    + FIELD_RECMSG_BACKGROUND + " integer, "
			    + FIELD_AUTO_VERSION_CK + " integer, "
			    + FIELD_LIGHT_REMINDER + " integer "
			    + ")";
}
