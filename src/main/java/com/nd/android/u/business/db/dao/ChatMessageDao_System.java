/*
 * Binds the shared chat DAO to uu_systemrecord with no conversation scope, so every
 * conversation-filtered operation covers the whole table.
 */
package com.nd.android.u.business.db.dao;

import com.nd.android.u.controller.innerInterface.IDbDataSupplier;

public class ChatMessageDao_System extends AbstractChatDao
{
	
	public ChatMessageDao_System()
	{
		tableName = "uu_systemrecord";
	}
	
	@Override
	protected String getIDCondition(IDbDataSupplier operation)
	{
		return AbstractChatDao.CONDITION_ALL;
	}

}
