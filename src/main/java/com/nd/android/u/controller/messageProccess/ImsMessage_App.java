/*
 * App-message variant of the base processor. It acks every unacked row one by one instead of only
 * the latest, and when all messages are deleted it also removes the app's local preference record.
 */
package com.nd.android.u.controller.messageProccess;

import android.database.Cursor;

import com.nd.android.u.allCommonUtils.SharedPreferenceHelper;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

import ims.IMSdkEntry;

public class ImsMessage_App extends BaseImsMessage {

	public ImsMessage_App(IMessageDisplay displayMessage) {
		super(displayMessage);
	}
	
	@Override
	public void ackAllMessage() {
		int type = displayMessage.getMessageType();
		IMessageDisplay messageDisplay = MessageFactory.INSTANCE.getMessage(type, "0", 0);
		messageDisplay.setTypeId(displayMessage.getTypeId());
		IDbDataSupplier dbDataSupplier = messageDisplay.getDbOperationSupport();
		if (dbOperation.getLastNoAckMessage(dbDataSupplier)) {
			// The blank display's supplier is refilled from each cursor row, so its process acks
			// that row's message in turn.
			Cursor cursor = dbOperation.getNoAckMessages(dbDataSupplier);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					dbDataSupplier.parseFromCursor(cursor);
					messageDisplay.getProccessInterface().ackMessage();
				}
				// The cursor is closed and all rows marked acked only when a cursor came back.
				cursor.close();
				dbOperation.setAllMessageAcked(dbDataSupplier);
			}
		}
	}
	
	@Override
	public void deleteAllMessage() {
		super.deleteAllMessage();
		Object object = displayMessage.getTypeId();
		// Only a String[] type id builds the key: the OAP uid, then the first two elements, joined
		// by '-'. For example, uid 7 with {"a","b"} gives "7-a-b". An array with fewer than two
		// elements throws.
		if(object instanceof String[]) {
			String[] typeId = (String[]) object;
			// 删除该应用对应的本地偏好记录
			String mAppSharedPreferenceKey = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() + "-" + typeId[0] + "-" + typeId[1];
			SharedPreferenceHelper.getInstance(IMSdkEntry.INSTANCE.context).removeKey(mAppSharedPreferenceKey);
		}
	}
}
