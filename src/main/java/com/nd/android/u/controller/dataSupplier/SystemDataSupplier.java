package com.nd.android.u.controller.dataSupplier;

import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

/**
 * 系统消息根据id操作消息的类
 * 
 * 
 */
public class SystemDataSupplier extends BaseDataSupplier{
	
	public SystemDataSupplier(long systemId){
		this.mainId=systemId;
		dbOperation=ChatDaoFactory.getInstance().get(ChatConst.LocalMessageType.SYSTEM);
		displayMessage=MessageFactory.INSTANCE.getSystemMessage(String.valueOf(systemId),0);
	}
	
	

	@Override
	protected RecentContactItem createContactItem() {
		RecentContactItem item=ContactFactory.INSTANCE.getRecentContactItem(ChatConst.LocalMessageType.SYSTEM);
		item.setId(String.valueOf(0));
		return item;
	}



	@Override
	public IMessageDisplay getConcreteMessage() {
		return MessageFactory.INSTANCE.getSystemMessage(String.valueOf(mainId),0);
	}
}
