/*
 * Acknowledges every stored unacked system message. When getLastNoAckMessage reports one, each
 * cursor row is parsed into one reused system message and acked, and then setAllMessageAcked is
 * called.
 */
package com.nd.android.u.controller.messageProccess;

import android.database.Cursor;

import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

public class ImsMessage_System extends BaseImsMessage {

	public ImsMessage_System(IMessageDisplay message) {
		super(message);
	}
	
	@Override
	public void ackAllMessage() {	
		IMessageDisplay msg = MessageFactory.INSTANCE.getSystemMessage("0",0); 
		IDbDataSupplier support = msg.getDbOperationSupport();
		if (dbOperation.getLastNoAckMessage(support)) {
			Cursor cursor = dbOperation.getNoAckMessages(support);
			// A null cursor returns before setAllMessageAcked runs.
			if (cursor==null) {
				return;
			}
			
			while (cursor.moveToNext()) {
				// Each parse overwrites the previous row's data in the same message object.
				support.parseFromCursor(cursor);
				msg.getProccessInterface().ackMessage();				
			}
			
			cursor.close();
			
			dbOperation.setAllMessageAcked(support);
		}
	}
}
