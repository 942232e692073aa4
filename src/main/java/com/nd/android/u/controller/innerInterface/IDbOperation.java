/*
 * Message table operations that take an IDbDataSupplier as the query key. Boolean lookups report
 * whether a matching row was found. Queries that return a cursor leave parsing to the caller, as
 * ImsMessage_App does with parseFromCursor on each row. BaseImsMessage gets one instance per
 * message type from ChatDaoFactory.
 */
package com.nd.android.u.controller.innerInterface;

import android.database.Cursor;

public interface IDbOperation {
	boolean isExistByMsgId(long msgId);

	boolean isExist(IDbDataSupplier dbDataSupplier);

	boolean getData(IDbDataSupplier dbDataSupplier);

	boolean getByCmd(IDbDataSupplier dbDataSupplier, int cmd);

	boolean getLastMessage(IDbDataSupplier dbDataSupplier);

	boolean getLastNoAckMessage(IDbDataSupplier dbDataSupplier);

	boolean getLastMessageBywseq(IDbDataSupplier dbDataSupplier, int wseq);

	Cursor getAll(IDbDataSupplier dbDataSupplier);

	Cursor getEarlierMessage(IDbDataSupplier dbDataSupplier,long msgId,int count);

	Cursor getNoAckMessages(IDbDataSupplier dbDataSupplier);

	int getMessageCount(IDbDataSupplier dbDataSupplier);

	int getMessageCountByUnreadMessageCount(IDbDataSupplier dbDataSupplier, int unreadmsgCount);

	boolean insert(IDbDataSupplier dbDataSupplier);

	/**
	 * BaseImsMessage and ImsMessage_App call this only after getLastNoAckMessage returned true and
	 * acks were sent.
	 */
	boolean setAllMessageAcked(IDbDataSupplier dbDataSupplier);

	boolean update(IDbDataSupplier dbDataSupplier);

	boolean updateByCmd(IDbDataSupplier dbDataSupplier, int cmd, Object value);

	boolean delete(IDbDataSupplier dbDataSupplier);

	boolean deleteAll(IDbDataSupplier dbDataSupplier);
}
