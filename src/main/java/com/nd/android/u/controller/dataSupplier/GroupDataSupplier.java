package com.nd.android.u.controller.dataSupplier;

import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.bean.DefaultGroup;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

/**
 * 组消息根据id操作消息的类
 * 
 * 
 */
public class GroupDataSupplier extends BaseDataSupplier{
	
	private int mGroupType;
	private String mGid;
	
	public GroupDataSupplier(long gid,int gType){
		this.mainId=gid;
		mGroupType=gType;
		mGid=String.valueOf(mainId);
		if (mGroupType == 20) {
			mGid = mGid + "-u";
		}
		dbOperation=ChatDaoFactory.getInstance().get(ChatConst.LocalMessageType.GROUP);
		displayMessage=MessageFactory.INSTANCE.getGroupMessage(mGid,mGroupType);
		DefaultGroup group = new DefaultGroup(mGid, gType);
		group.loginInit();
	}
	
	

	@Override
	protected RecentContactItem createContactItem() {
		RecentContactItem item=ContactFactory.INSTANCE.getRecentContactItem(ChatConst.LocalMessageType.GROUP);
		item.setId(mGid);
		item.setSubtype(mGroupType);
		return item;
	}



	@Override
	public IMessageDisplay getConcreteMessage() {
		return MessageFactory.INSTANCE.getGroupMessage(mGid,mGroupType);
	}
}
