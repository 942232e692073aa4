/*
 * Scopes the shared chat DAO to uu_apprecord, filtering a conversation by an app id and code pair.
 */
package com.nd.android.u.business.db.dao;

import android.database.DatabaseUtils;

import com.nd.android.u.controller.innerInterface.IDbDataSupplier;

public class ChatMessageDao_App extends AbstractChatDao
{
	
	private String mCondition = " ( appid = %d and code = %s )";
	
	public ChatMessageDao_App()
	{
		tableName = "uu_apprecord";
	}

	@Override
	protected String getIDCondition(IDbDataSupplier operation)
	{
		String condition = null;
		Object typeId = operation.getTypeId();
		if (typeId == null) {
			
		}else {
			if (typeId.equals(AbstractChatDao.CONDITION_ALL)) {
				condition = typeId.toString();
			}else {
				
				// typeId must be a String array. {"5","x"} gives ( appid = 5 and code = 'x' ), and
				// a first element of "0" gives null.
				String[] gids = (String[]) typeId;
				if (!gids[0].equals("0")) {
					condition = String.format(mCondition, Integer.parseInt(gids[0]), DatabaseUtils.sqlEscapeString(String.valueOf(gids[1])));
				}
				
			}
		}
		return condition;
	}

}
