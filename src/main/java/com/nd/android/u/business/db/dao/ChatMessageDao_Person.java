/*
 * Binds the shared chat DAO to uu_chatrecord, where a conversation is every row whose sender or
 * receiver matches the peer id. Command 0 rewrites a row's extraflag, and command 1 loads a row by
 * its businessid column. getMessageCountByUnreadMessageCount works out how many rows to show for a
 * given unread count.
 */
package com.nd.android.u.business.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.business.db.DbUtils;
import com.nd.android.u.business.db.dbUtils.Query;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;

public class ChatMessageDao_Person extends AbstractChatDao
{
	public ChatMessageDao_Person()
	{
		tableName = "uu_chatrecord";
	}

	@Override
	protected String getIDCondition(IDbDataSupplier operation)
	{
		String condition = null;
		Object typeId = operation.getTypeId();
		if (typeId == null || typeId.toString().equals("0")) {
			condition = null;
		}else {
			if (typeId.equals(AbstractChatDao.CONDITION_ALL)) {
				condition = typeId.toString();
			}else {
				String typeIdValue = DatabaseUtils.sqlEscapeString(String.valueOf(operation.getTypeId()));
				// Type id 123 gives ( uidfrom = '123' or uidto = '123' ), while a null id or "0"
				// gives no condition.
				condition = "(" + "uidfrom" + " = " + typeIdValue + " or " +  "uidto" + " = " + typeIdValue + " )"; 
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
		if (TextUtils.isEmpty(generateId)) {
			LogUtils.d("DB_ERROR", "updateExtraflag fail:null generateId of " + tableName);
			return res;
		}
		condition = "generateid = ?";
		
		int extraflag = 0;
		try {
			 // value must be an Integer; any other type is logged and returns false.
			 extraflag = (Integer) value;
		} catch (ClassCastException e) {
			LogUtils.d("DB_ERROR", "updateExtraflag fail:value is not a number: " + value);
			return res;
		}
		
		
		Query query = new Query();
		ContentValues contentValues = new ContentValues();
		contentValues.put("extraflag", extraflag);
		
		query.from(tableName).where(condition,generateId).values(contentValues);
		res = sqliteTemplate.upload(query) > -1;
		
		return res;
	}
	
	@Override
	public int getMessageCountByUnreadMessageCount(IDbDataSupplier operation, int unreadMessageCount)
	{
		int resCount = -1;
		long fid;
		// Only a Long type id is accepted; anything else returns -1.
		if (operation.getTypeId() instanceof Long){
			fid = (Long)operation.getTypeId();
		}else {
			LogUtils.e("CHAT", "ChatMessageDao_Person.getMessageCountByUnreadMessageCount error");
			return resCount;
		}
		
		Query query = new Query();
		query.from(tableName);
		String condition =getIDCondition(operation); 
		if (!TextUtils.isEmpty(condition)) {
			query.where(condition);
		}
		// The user's own messages are not excluded here. With distinct msgids the count equals the
		// rows fetched: limit 3 over msgids 12, 11, 7 gives bound 7 and count 3.
		query.orderByDesc("msgid").limit(unreadMessageCount);
		
		Cursor cursor = sqliteTemplate.queryForCursor(query);
		if (cursor == null) {
			
		}else if(cursor.getCount() <= 0){
			cursor.close();
		}else {
			// Parsing the oldest fetched row overwrites the fields of operation, and its msgid
			// becomes the count's lower bound.
			boolean flag = cursor.moveToLast();
			if (flag) {
				operation.parseFromCursor(cursor);
			}
			cursor.close();
			long id = operation.getMsgId();
			StringBuilder sb = new StringBuilder();
			sb.append("select count(*) from ");
			sb.append(tableName).append(" where ");
			sb.append("msgid").append(" >= ").append(id).append(" and (");
			// The peer id is appended as a bare number, unlike the quoted form built by
			// getIDCondition.
			sb.append("uidfrom").append(" = ").append(fid).append(" or ");
			sb.append("uidto").append(" = ").append(fid).append(")");
			
			resCount = getCountBySql(sb.toString());
		}
		
		return resCount;
	}
	
	@Override
	public boolean getByCmd(IDbDataSupplier operation, int cmd)
	{
		boolean res = false;
		switch (cmd) {
		case 1:
			res = getMessageByErpId(operation);
			break;
		// Any command other than 1 returns false without a query.
		default:
			break;
		}
		return res;
	}
	
	/**
	 * 根据erpId获取数据
	 */
	private boolean getMessageByErpId(IDbDataSupplier operation)
	{
		boolean res = false;
		
		Query query = new Query();
		// The supplier's generate id is matched against businessid, not generateid. The first row
		// is parsed, and the cursor is closed through DbUtils in every case.
		query.from(tableName).where("businessid = ?", operation.getGenerateId()).limit(1);
		Cursor c = sqliteTemplate.queryForCursor(query);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			operation.parseFromCursor(c);
			res = true;
		}
		DbUtils.closeCrusor(c);
		
		return res;
	}
	
}
