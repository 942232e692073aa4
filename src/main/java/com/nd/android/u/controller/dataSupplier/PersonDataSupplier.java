package com.nd.android.u.controller.dataSupplier;

import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

/**
 * 人消息根据id操作消息的类
 * 
 * 
 */
public class PersonDataSupplier extends BaseDataSupplier{
	
	
	public PersonDataSupplier(long uid){
		this.mainId=uid;
		dbOperation=ChatDaoFactory.getInstance().get(ChatConst.LocalMessageType.PERSON);
		displayMessage=MessageFactory.INSTANCE.getPersonMessage();
		displayMessage.setToUid(uid);
		displayMessage.setFromUid(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());
	}
	
	

	@Override
	protected RecentContactItem createContactItem() {
		RecentContactItem item=ContactFactory.INSTANCE.getRecentContactItem(ChatConst.LocalMessageType.PERSON);
		item.setId(String.valueOf(mainId));
		return item;
	}



	@Override
	public IMessageDisplay getConcreteMessage() {
		return MessageFactory.INSTANCE.getPersonMessage();
	}
}
