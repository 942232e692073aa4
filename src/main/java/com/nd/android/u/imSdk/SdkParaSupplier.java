/*
 * Supplies the IM SDK with session and connection parameters, reading them on each call from
 * ChatInterfaceImpl's chatCallOtherModel and ChatConfiguration. The LBS address and port both
 * switch on the isInner flag, and the last message id comes from the local message store.
 */
package com.nd.android.u.imSdk;

import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatConfiguration;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

import ims.outInterface.ISdkParaSupplier;

public class SdkParaSupplier implements ISdkParaSupplier{

	@Override
	public String getSid(boolean isFromLocal) {
		return ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSid(isFromLocal);
	}

	@Override
	public long getOapUid() {
		return ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
	}

	@Override
	public long getLastMessageId() {
		// Loads the latest stored message into a factory instance through DAO 0 and returns its
		// msgId, or 0 when getLastMessage reports none.
		IMessageDisplay iMessage = MessageFactory.INSTANCE.getPersonMessage();
		IDbOperation ip = ChatDaoFactory.getInstance().get(0);
		long id = 0;
		if(ip.getLastMessage(iMessage.getDbOperationSupport())){
			id = iMessage.getMsgId();
		}
		return id;
	}
	@Override
	public String getLBS_Url(){
		// isInner selects LBS_IP over LBS_URL; getLBS_Port checks the same flag so address and
		// port stay paired.
		return  ChatConfiguration.INSTANCE.isInner?ChatConfiguration.INSTANCE.LBS_IP:ChatConfiguration.INSTANCE.LBS_URL;
	}
	@Override
	public int getLBS_Port(){
		return ChatConfiguration.INSTANCE.isInner?ChatConfiguration.INSTANCE.LBS_IP_PORT:ChatConfiguration.INSTANCE.LBS_PORT;
	}
	@Override
	public boolean isInner() {
		return ChatConfiguration.INSTANCE.isInner;
	}
	@Override
	public boolean isReceiveSystemMessage() {
		return ChatConfiguration.INSTANCE.isReceiveSystemMessage;
	}

	@Override
	public int getUnitId() {
		return ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUnitid();
	}
}
