package com.nd.android.u.controller.dataSupplier;

import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.AppMessageFactory;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

/**
 * 应用消息根据id操作消息的类
 * 
 * 
 */
public class AppDataSupplier extends BaseDataSupplier{
	
	protected String appCode;//应用代码
	
	public AppDataSupplier(int appId,String appCode){
		this.mainId=appId;
		this.appCode=appCode;
		dbOperation=ChatDaoFactory.getInstance().get(ChatConst.LocalMessageType.APP);
		displayMessage=AppMessageFactory.INSTANCE.getAppMessage(appId, appCode);
	}
	
	

	@Override
	protected RecentContactItem createContactItem() {
		RecentContactItem item=ContactFactory.INSTANCE.getRecentContactItem(ChatConst.LocalMessageType.APP);
		item.setId(String.valueOf(mainId));
		item.setCode(appCode);
		return item;
	}



	@Override
	public IMessageDisplay getConcreteMessage() {
		return AppMessageFactory.INSTANCE.getAppMessage((int)mainId, appCode);
	}
}
