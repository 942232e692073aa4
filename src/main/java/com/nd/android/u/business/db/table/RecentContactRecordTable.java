/*
 * Stores the recent contact list, one row per contact keyed by extra_id and type, through
 * UDatabase's shared database. A factory chosen by the type column turns rows into
 * RecentContactItem objects, and items write themselves back through toContentValues or
 * getClearUnreadCountValue. A row whose parent is -1 or null is top level; other rows are children
 * read by getSubContactItemList.
 */
package com.nd.android.u.business.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.u.allCommonUtils.FormatUtils;
import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.business.db.UDatabase;
import com.nd.android.u.business.db.dbUtils.Query;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.ContactFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class RecentContactRecordTable {

	public static final String TABLE_NAME = "uu_recentcontactrecord";
	public static final String COLUMN_EXTRA_ID = "extra_id";//唯一ID
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_SUB_TYPE = "sub_type";//扩展用类别
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_COUNT = "count";
	public static final String COLUMN_Multiple_ID = "multiple_id";
	public static final String COLUMN_LAST_MSG = "last_msg";
	public static final String COLUMN_LAST_STATE = "last_state";//最后一条消息状态
	public static final String COLUMN_LAST_MSG_ID = "last_msg_id";
	public static final String COLUMN_LAST_MSG_SERVER_ID = "last_msg_server_id";
	public static final String COLUMN_LAST_MSG_TYPE = "last_msg_type";
	public static final String COLUMN_DURATION = "duration";//音频长度
	public static final String COLUMN_VERSION = "version";//版本号
	public static final String COLUMN_ACKTYPE = "acktype";//消息ACK类型
	public static final String COLUMN_TOP_TIME = "toptime";//置顶时间
	public static final String COLUMN_PARENT = "parent";//父ID，默认为-1
	public static final int INVALID_SUBTYPE = -1;
	/**
	 * extra_id and type together form the primary key, so one extra_id may appear once per type.
	 * parent defaults to -1, so a new row is top level unless it is given a parent.
	 */
	public static String getCreateSql() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("CREATE TABLE ").append(TABLE_NAME).append("(")
				.append(COLUMN_EXTRA_ID).append(" TEXT NOT NULL, ")
				.append(COLUMN_TYPE).append(" INTEGER NOT NULL, ")
				.append(COLUMN_SUB_TYPE).append(" INTEGER NOT NULL DEFAULT ").append(INVALID_SUBTYPE).append(", ")
				.append(COLUMN_COUNT).append(" INTEGER NOT NULL DEFAULT 0, ")
				.append(COLUMN_TIME).append(" INTEGER NOT NULL, ")
				.append(COLUMN_Multiple_ID).append(" INTEGER NOT NULL, ")
				.append(COLUMN_LAST_MSG).append(" TEXT NOT NULL, ")
				.append(COLUMN_LAST_STATE).append(" INTEGER NOT NULL, ")
				.append(COLUMN_LAST_MSG_ID).append(" TEXT NOT NULL, ")
				.append(COLUMN_LAST_MSG_SERVER_ID).append(" INTEGER NOT NULL, ")
				.append(COLUMN_LAST_MSG_TYPE).append(" INTEGER NOT NULL, ")
				.append(COLUMN_DURATION).append(" INTEGER NOT NULL, ")
				.append(COLUMN_VERSION).append(" INTEGER, ")
				.append(COLUMN_ACKTYPE).append(" INTEGER, ")
				.append(COLUMN_TOP_TIME).append(" INTEGER, ")
				.append(COLUMN_PARENT).append(" INTEGER NOT NULL DEFAULT -1, ")
				.append(" PRIMARY KEY(").append(COLUMN_EXTRA_ID).append(", ").append(COLUMN_TYPE).append(")")
				.append(");");
				return stringBuilder.toString();
	}

	/**
	 * 获取最近聊天列表 <p>
	 * 获取条件：<p>
	 * parent 为空或者值为 -1
	 * @param limit 获取最大数量
	 */
	public static List<RecentContactItem> query(int limit) {
		List<RecentContactItem> list = new ArrayList<RecentContactItem>();
		Query query = new Query(UDatabase.getInstance().getDb());
		// Excludes the row whose extra_id equals the oap uid and sorts newest time first.
		query.from(TABLE_NAME).where(COLUMN_PARENT + " isnull or "+COLUMN_PARENT+" = -1 "
		).where(COLUMN_EXTRA_ID + " <> ?", ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid()).orderBy(COLUMN_TIME + " DESC").limit(limit);//排除oap
		Cursor cursor = query.select();
		if (cursor.moveToFirst()) {
			do {
				RecentContactItem item = cursorToItem(cursor);
				// A row whose type has no item, or whose item is invalid, is skipped rather than
				// failing the list.
				if (item != null && item.isObjectValid()) {
					list.add(item);
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 根据父ID，获取子内容
	 * @param parentId 父ID
	 * @return 返回子列表
	 */
	public static List<RecentContactItem> getSubContactItemList(int parentId) {
		List<RecentContactItem> contactItems = new ArrayList<RecentContactItem>();
		Query query = new Query(UDatabase.getInstance().getDb());
		// Returns the children of parentId only, newest first; an id with no children gives an
		// empty list.
		query.from(TABLE_NAME).where(COLUMN_PARENT + " = ?", parentId).orderBy(COLUMN_TIME + " DESC");
		Cursor cursor = query.select();
		if (cursor.moveToFirst()) {
			do {
				RecentContactItem item = cursorToItem(cursor);
				if (item != null && item.isObjectValid()) {
					contactItems.add(item);
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		return contactItems;
	}

	/**
	 * Reads type first because the factory needs it to pick the item class, which then fills
	 * itself from the current row. Null from the factory is passed through.
	 */
	private static RecentContactItem cursorToItem(Cursor cursor) {
		int type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
		RecentContactItem recentContactItem = ContactFactory.INSTANCE.getRecentContactItem(type);
		if (recentContactItem != null) {
			recentContactItem.cursor2Item(cursor);
		}
		return recentContactItem;
	}

	public static long replace(RecentContactItem recentContactItem) {
		// SQLite REPLACE removes any row with the same extra_id and type before inserting, so
		// columns missing from the values take their defaults. Returns the new row id, or -1 on
		// error.
		return UDatabase.getInstance().getDb().replace(TABLE_NAME, null, recentContactItem.toContentValues());
	}

	public static void clearUnreadCount(

			Collection<? extends RecentContactItem> items
	) {
		// An empty collection does nothing; a null one throws.
		if (!items.isEmpty()) {
			String whereClause = String.format(
					Locale.getDefault(),
					"%s = ? AND %s = ?",
					COLUMN_EXTRA_ID,
					COLUMN_TYPE
			);
			SQLiteDatabase database = UDatabase.getInstance().getDb();
			// One transaction covers all items. If an update throws, endTransaction runs without
			// success being set and every update is rolled back.
			database.beginTransaction();
			try {
				for (RecentContactItem item : items) {
					String[] whereArgs = new String[]{
							item.getIdentity(),
							String.valueOf(item.getMessageType())
					};
					database.update(
							TABLE_NAME,
							item.getClearUnreadCountValue(),
							whereClause,
							whereArgs
					);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * 更新最后一条消息的状态到最近联系人
	 * @param msdId 消息ID
	 * @param msgNewState  最后一条消息状态
	 */
	public static int updateMsgState(String msdId,int msgNewState) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_LAST_STATE, msgNewState);
		String whereClause = String.format(
				Locale.getDefault(),
				"%s = ?",
				COLUMN_LAST_MSG_ID
		);
		String[] whereArgs=new String[]{msdId};
		// Updates each row whose last message is msdId and returns the count, which is 0 when no
		// contact shows that message last.
		int m = UDatabase.getInstance().getDb().update(TABLE_NAME, values, whereClause, whereArgs);
		LogUtils.d("sendmessage trace", "updateMsgState:"+msdId+",msgNewState="+msgNewState+",updateresult="+m);
		return m;
	}
	
	/**
	 * Deletes by the same extra_id and type key that replace matches on.
	 */
	public static void delete(RecentContactItem item) {
		String whereClause = String.format(
				Locale.getDefault(),
				"%s = ? AND %s = ?",
				COLUMN_EXTRA_ID,
				COLUMN_TYPE
		);
		String[] whereArgs = new String[]{
				item.getIdentity(),
				String.valueOf(item.getMessageType())
		};
		UDatabase.getInstance().getDb().delete(TABLE_NAME, whereClause, whereArgs);
	}
	
	public static void deleteAll() {
		// A null where clause deletes every row.
		UDatabase.getInstance().getDb().delete(TABLE_NAME, null, null);
	}

	public static void deleteAllSpecificType(int type) {
		String whereClause = String.format(
				Locale.getDefault(),
				"%s = ?",
				COLUMN_TYPE
		);
		String[] whereArgs = new String[]{
				String.valueOf(type)
		};
		UDatabase.getInstance().getDb().delete(TABLE_NAME, whereClause, whereArgs);
	}

	/**
	 * Returns extra_id, parsed to long, for type 0 rows with time strictly between start and end.
	 * For start 100 and end 200 it runs "select extra_id from uu_recentcontactrecord where
	 * time>100 and time < 200 and type = 0". Gives null when no cursor comes back.
	 */
	public static long[] getRecentFriends(long start, long end) {
		StringBuffer sb=new StringBuffer();
		sb.append("select ");
		sb.append(COLUMN_EXTRA_ID);
		sb.append(" from ");
		sb.append(TABLE_NAME);
		sb.append(" where ");
		sb.append(COLUMN_TIME+">"+start);
		sb.append(" and "+COLUMN_TIME+" < "+end);
		sb.append(" and "+COLUMN_TYPE+" = 0");
		Cursor cursor = new Query(UDatabase.getInstance().getDb()).from(TABLE_NAME).query(sb.toString());
		if (cursor != null) {
			int count = cursor.getCount();
			long[] remResult = new long[count];
			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				// Column 0 is extra_id, the only column selected, and array order follows cursor
				// order.
				remResult[i] = FormatUtils.parseLong(cursor.getString(0));
			}
			cursor.close();
			return remResult;
		}
		return null;
	}
}
