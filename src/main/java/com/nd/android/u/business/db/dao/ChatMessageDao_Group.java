/*
 * Binds the shared chat DAO to uu_chatgrouprecord and scopes conversation queries by the gid
 * column. updateByCmd with command 0 rewrites one row's extraflag. getByCmd with command 2 checks
 * whether a file with a given name and size is already recorded.
 * getMessageCountByUnreadMessageCount turns an unread count into a number of group rows, using the
 * current user's id from ChatInterfaceImpl.
 */
package com.nd.android.u.business.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.business.db.dbUtils.Query;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;

public class ChatMessageDao_Group extends AbstractChatDao
{
	public ChatMessageDao_Group()
	{
		tableName = "uu_chatgrouprecord";
	}

	@Override
	protected String getIDCondition(IDbDataSupplier operation)
	{
		String condition = null;
		Object typeId = operation.getTypeId();
		// A null type id or "0" gives no condition. CONDITION_ALL passes through unchanged, and
		// any other value becomes gid = '<escaped value>'.
		if (typeId == null || typeId.toString().equals("0")) {
			condition = null;
		}else {
			if (typeId.equals(AbstractChatDao.CONDITION_ALL)) {
				condition = typeId.toString();
			}else {
				condition = "gid = " + DatabaseUtils.sqlEscapeString(String.valueOf(operation.getTypeId()));
			}
		}
		
		return condition;
	}
	
	@Override
	public boolean updateByCmd(IDbDataSupplier operation, int cmd, Object value)
	{
		boolean res = false;
		switch (cmd) {
		case 0:
			res = updateExtraflag(operation,value);
			break;
		default:
			// Any command other than 0 returns false without touching the database.
			res = false;
			break;
		}
		return res;
	}
	
	/**
	 * 更改数据库中的extraflag
	 */
	private boolean updateExtraflag(IDbDataSupplier operation, Object value)
	{
		boolean res = false;
		
		String condition = null;
		String generateId = operation.getGenerateId();
		// A null or empty generate id aborts. Otherwise the id is bound as a query parameter, not
		// concatenated.
		if (TextUtils.isEmpty(generateId)) {
			LogUtils.d("DB_ERROR", "updateExtraflag fail:null generateId of " + tableName);
			return res;
		}
		condition = "generateid = ?";
		
		int extraflag = 0;
		try {
			 // value must be an Integer; any other type is logged and returns false, while a null
			 // value unboxes and throws NullPointerException, which is not caught.
			 extraflag = (Integer) value;
		} catch (ClassCastException e) {
			LogUtils.d("DB_ERROR", "updateExtraflag fail:value is not a number: " + value);
			return res;
		}
		
		
		Query query = new Query();
		ContentValues contentValues = new ContentValues();
		contentValues.put("extraflag", extraflag);
		
		query.from(tableName).where(condition,generateId).values(contentValues);
		// Any result above -1 counts as success.
		res = sqliteTemplate.upload(query) > -1;
		
		return res;
	}
	
	@Override
	public int getMessageCountByUnreadMessageCount(IDbDataSupplier operation, int unreadMessageCount)
	{
		int resCount = -1;
		String gid;
		// The gid comes from typeId as a String or a Long; any other type returns -1.
		if (operation.getTypeId() instanceof String) {
			gid = (String) operation.getTypeId();
		}else if(operation.getTypeId() instanceof Long){
			gid = "" + (Long)operation.getTypeId();
		}else {
			LogUtils.e("CHAT", "ChatMessageDao_Group.getMessageCountByUnreadMessageCount error");
			return resCount;
		}
		
		Query query = new Query();
		query.from(tableName);
		String condition =getIDCondition(operation); 
		if (!TextUtils.isEmpty(condition)) {
			query.where(condition);
		}
		// Fetches only messages sent by other users, newest first, up to unreadMessageCount rows.
		query.where("uidfrom <> ?", ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());
		query.orderByDesc("msgid").limit(unreadMessageCount);
		
		Cursor cursor = sqliteTemplate.queryForCursor(query);
		if (cursor == null) {
			
		}else if(cursor.getCount() <= 0){
			cursor.close();
		}else {
			// The last row of this newest-first list is the oldest unread candidate. Parsing it
			// overwrites the fields of operation, and its msgid becomes the lower bound.
			boolean flag = cursor.moveToLast();
			if (flag) {
				operation.parseFromCursor(cursor);
			}
			cursor.close();
			long id = operation.getMsgId();
			StringBuilder sb = new StringBuilder();
			sb.append("select count(*) from ");
			sb.append(tableName).append(" where ");
			// Counts every group row from that msgid on, including the user's own. With unread 3,
			// others' msgids 10, 8, 5 and own msgids 9, 6, the bound is 5 and the count is 5.
			sb.append("msgid").append(" >= ").append(id).append(" and ");
			sb.append("gid").append(" = ").append(DatabaseUtils.sqlEscapeString(gid));
			
			cursor = sqliteTemplate.query(sb.toString());
			if (cursor == null) {
				
			}else {
				resCount = cursor.getCount();
				if (resCount > 0) {
					cursor.moveToFirst();
					resCount = cursor.getInt(0);
				}
				cursor.close();
			}
		}
		
		return resCount;
	}
	
	@Override
	public boolean getByCmd(IDbDataSupplier operation, int cmd)
	{
		boolean res = false;
		switch (cmd) {
		case 2:
			res = checkExistByFkey(operation,cmd);
			break;
		default:
			// Delegates to the base class, which returns false.
			res = super.getByCmd(operation, cmd);
			break;
		}
		return res;
	}
	
	private boolean checkExistByFkey(IDbDataSupplier operation, int cmd)
	{
		boolean res = false;
		Object soucreOb = operation.getSearchCondition(cmd);
		// The search condition must be a Bundle carrying FILE_NAME and FILE_SIZE.
		if (soucreOb == null || !(soucreOb instanceof Bundle)) {
			LogUtils.e("DB_ERROR", "checkExistByFkey:unknow fkey="+soucreOb);
			return res;
		}
		
		Bundle bundle = (Bundle)soucreOb;
		String filename = bundle.getString("FILE_NAME");
		long fileSize = bundle.getLong("FILE_SIZE");
		
		Query query = new Query();
		// A row matching both name and size anywhere in the table counts as existing, whatever its
		// gid.
		query.from(tableName).where("filename = ?",filename).where("filesize = ?",fileSize).limit(1);
		res = checkExistByQuery(query);
		
		return res;
	}

}
