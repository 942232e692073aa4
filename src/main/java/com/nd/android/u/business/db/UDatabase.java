/*
 * Opens one SQLite database per user, named after the current user id, and creates or migrates its
 * chat, group, app, system, recent-contact, quick-reply and settings tables. getInstance lazily
 * builds the singleton. Its constructor sets the shared database name before the helper reads it,
 * then opens the writable database. close tears everything down and clears the singleton, so the
 * next call reopens for whichever user is current. The helper's onUpgrade first delegates to the
 * chat DAO factory, then walks a fall-through switch that applies each schema step from the stored
 * version onward.
 */
package com.nd.android.u.business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.android.u.business.db.table.AppMessageTable;
import com.nd.android.u.business.db.table.GroupMessageTable;
import com.nd.android.u.business.db.table.RecentContactRecordTable;
import com.nd.android.u.business.db.table.SystemRecordTable;
import com.nd.android.u.business.db.table.UserMessageTable;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.factory.AppMessageFactory;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

import ims.IMSdkEntry;

import java.io.File;

public class UDatabase {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
     * The switch below has steps for old versions 1 through 12.
     */
    private static final int DATABASE_VERSION = 13;
    private static final String DATABASE_NAME = "91uchat";
	private static UDatabase instance = null;
	
	/**
	 * These fields are static like the name, so every UDatabase reference shares the same
	 * connection and helper until close runs.
	 */
	private static SQLiteDatabase mDatabase;
	private static DatabaseHelper mOpenHelper = null;
	private static String mDataBaseName = DATABASE_NAME;

	private UDatabase(final long lCurUid) {
		// This must run before the helper is built, because the helper's one-argument constructor
		// reads mDataBaseName. A uid of 12345 gives the name 91uchat_12345.
		mDataBaseName = String.format(DATABASE_NAME + "_%s", "" + lCurUid);
		mOpenHelper = new DatabaseHelper(IMSdkEntry.INSTANCE.context);
		mDatabase = mOpenHelper.getWritableDatabase();
	}

	public synchronized static UDatabase getInstance() {
        if (instance == null) {
			long lCurUid = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
			// A uid of 0 means no user is known, so no database is opened and callers receive
			// null.
			if (lCurUid == 0) {
				return null;
			}
			instance = new UDatabase(lCurUid);
        }
        return instance;
	}

	/**
	 * Clearing instance lets getInstance create a fresh connection, possibly under another user's
	 * name.
	 */
	public void close() {
		mDatabase.close();
		mOpenHelper.close();
		instance = null;
	}

	public boolean clearDatabase() {
		// Resolves the file for the current mDataBaseName and returns whether File.delete
		// succeeded.
		File dbFile = IMSdkEntry.INSTANCE.context.getDatabasePath(mDataBaseName);
		boolean result = dbFile.delete();
		return result;
	}

	public SQLiteDatabase getDb() {
		return mDatabase;
	}

	public String getDbName() {
		return mDataBaseName;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public DatabaseHelper(Context context) {
			this(context, mDataBaseName, DATABASE_VERSION);
		}

		/**
		 * 数据库的名字
		 * 
		 * @param context
		 *            上下文变量
		 * @param name
		 *            数据库的名字
		 * @param version
		 *            数据库的版本
		 */
		public DatabaseHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only for a fresh install, so it builds the full current schema directly. The
			// upgrade steps apply only to databases created at earlier versions.
			db.execSQL(RecentContactRecordTable.getCreateSql());
			db.execSQL(UserMessageTable.CREATE_TABLE);
			db.execSQL(GroupMessageTable.CREATE_TABLE);
            db.execSQL(
					"create table if not exists uu_quickreply ("
							+ "_id integer primary key autoincrement, " + "uid BIGINT, " + "text TEXT, "
							+ "_index INT, " + "uuid TEXT "
							+ ")"
            );
			db.execSQL(AppMessageTable.CREATE_TABLE);
			db.execSQL(SystemRecordTable.CREATE_TABLE);
            db.execSQL(UserMessageTable.CREATE_INDEX);
            db.execSQL(GroupMessageTable.CREATE_INDEX);
            db.execSQL("CREATE INDEX uu_quickreply_INDEX1 ON uu_quickreply(uid)");
            db.execSQL(AppMessageTable.CREATE_INDEX);
			db.execSQL(SystemRecordTable.CREATE_INDEX);

			db.execSQL("create table uu_commonsettinconfig (_id integer primary key autoincrement, "
					+ "receivestarthour integer," + "receivestartminute integer," + "receiveendhour integer, "
					+ "receiveednminute integer," + "openvibra integer, " + "newmsg_notification integer, "
					+ "silent integer, " + "Landscape_mode integer, " + "touchVibrate integer, " + "popup_reminder integer, "
					+ "recmsg_background integer, " + "auto_version_ck integer, " + "lightReminder integer )");
			// The DAO factory adds its own tables here, inside the same transaction
			// SQLiteOpenHelper wraps around onCreate.
			ChatDaoFactory.getInstance().createTable(db);

		}

		@Override
		public synchronized void close() {
			super.close();
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs before the local steps and receives the same old version, so the DAO factory
            // migrates its own tables itself.
            ChatDaoFactory.getInstance().upgrade(oldVersion, db);
			// The cases have no break between them, so execution starts at oldVersion and every
			// later case also runs. For example, upgrading from 10 applies cases 10, 11 and 12 in
			// order.
			switch (oldVersion) {
			case 1:
				DbUtils.alertColumn(db,"uu_chatrecord","businessid","TEXT");
			case 2:
				DbUtils.alertColumn(db,"uu_apprecord","isread","INT");
			case 3:
				DbUtils.alertColumn(db,"uu_chatrecord","isread","INT");
				DbUtils.alertColumn(db,"uu_chatgrouprecord","isread","INT");
			case 4:
				db.execSQL("create table uu_commonsettinconfig (_id integer primary key autoincrement, "
						+ "receivestarthour integer,"
						+ "receivestartminute integer,"
						+ "receiveendhour integer, "
						+ "receiveednminute integer,"
						+ "openvibra integer, "
						+ "newmsg_notification integer, "
						+ "silent integer, "
						+ "Landscape_mode integer, "
						+ "touchVibrate integer, "
						+ "popup_reminder integer, "
						+ "recmsg_background integer, " + "auto_version_ck integer, " + "lightReminder integer )");
			case 5:
				// The column is added only if it is missing. The existing index is dropped first
				// and recreated from AppMessageTable.CREATE_INDEX after the column exists.
				if(!DbUtils.isExistColumn(db, "uu_apprecord", "businessid")){
					//先删除索引
					db.execSQL("DROP INDEX uu_apprecord_INDEX");
					//添加字段
					String sql = DbUtils.getAlterColumnString("uu_apprecord","businessid","TEXT");
					db.execSQL(sql);
					//创建索引
					db.execSQL(AppMessageTable.CREATE_INDEX);
				}				
				//移除旧版数据
				IMessageDisplay message = AppMessageFactory.INSTANCE.getAppMessage(45,"4510");
				// For each of these four id pairs, the looked-up display's process interface
				// deletes all stored messages of that type.
				message.getProccessInterface().deleteAllMessage();
				message = AppMessageFactory.INSTANCE.getAppMessage(45,"4513");
				message.getProccessInterface().deleteAllMessage();
				message = AppMessageFactory.INSTANCE.getAppMessage(45,"4514");
				message.getProccessInterface().deleteAllMessage();
				message = AppMessageFactory.INSTANCE.getAppMessage(9122,"9180");
				message.getProccessInterface().deleteAllMessage();
			case 6: //语音消息
				DbUtils.alertColumn(db,"uu_chatrecord","voicejson","TEXT");
				DbUtils.alertColumn(db,"uu_chatgrouprecord","voicejson","TEXT");
			case 7:
				DbUtils.alertColumn(db,"uu_chatgrouprecord","mulptid","BIGINT");
			case 8://应用通知组合
				DbUtils.alertColumn(db,"uu_apprecord","gid","TEXT");
				DbUtils.alertColumn(db,"uu_apprecord","grouptype","INT");
			// Version 9 has no step of its own and falls straight into the version 10 changes.
			case 9:
			case 10:
				//会话语音支持
				DbUtils.alertColumn(db,"uu_recentcontactrecord","duration","INT");
				DbUtils.alertColumn(db,"uu_chatrecord","duration","INT");
				DbUtils.alertColumn(db,"uu_chatgrouprecord","duration","INT");
			case 11:
				DbUtils.alertColumn(db,"uu_recentcontactrecord","version","INT");
				DbUtils.alertColumn(db,"uu_recentcontactrecord","acktype","INT");
				DbUtils.alertColumn(db,"uu_chatrecord","acktype","INT");

			case 12:
				DbUtils.alertColumn(db,"uu_recentcontactrecord","toptime","INT");

				DbUtils.alertColumn(db,"uu_recentcontactrecord","parent","INT");
				DbUtils.alertColumn(db,"uu_apprecord","content_type","INT");
				DbUtils.alertColumn(db,"uu_chatrecord","parent","INT");
				DbUtils.alertColumn(db,"uu_chatgrouprecord","parent","INT");
				DbUtils.alertColumn(db,"uu_systemrecord","parent","INT");

				DbUtils.alertColumn(db,"uu_apprecord","parent","INT");
				// This is the only break, and it ends the chain after the last step, so any step
				// for a newer version must sit above it.
				break;
			}
		}
	}
}
