/*
 * Maps app ids to message creators in the shared AppMessageFactory and handles generic app
 * messages itself. The constructor registers one creator for each configured app id and this
 * object under id -1, so the registrations exist only once an instance is built. The interface
 * methods then supply a display object, a list-item view and a target activity for those messages.
 */
package com.nd.android.u.cloud.customapplication;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.cloud.customapplication.appCreator.CommunityMessageCreator;
import com.nd.android.u.cloud.customapplication.appCreator.MyAppCreator;
import com.nd.android.u.cloud.customapplication.appCreator.MySeniorAppCreator;
import com.nd.android.u.cloud.customapplication.appCreator.SecretLoveMessageCreator;
import com.nd.android.u.cloud.customapplication.appCreator.TaskMessageCreator;
import com.nd.android.u.contact.business.SynOapApp;
import com.nd.android.u.controller.factory.AppMessageFactory;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.outInterface.IMessageCreator;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_App;
import com.nd.android.u.ui.widge.ChatListItemView_App;
import com.product.android.business.config.Configuration;

public class CustomAppCreator implements IMessageCreator
{
	public CustomAppCreator()
	{
		// Each creator is keyed by a Configuration app-id constant; later lookups in the factory
		// depend on these keys.
		AppMessageFactory.INSTANCE.registAppCreator(Configuration.MYAPPID, new CommunityMessageCreator());
		AppMessageFactory.INSTANCE.registAppCreator(Configuration.NEWAPPID, new MyAppCreator());
		AppMessageFactory.INSTANCE.registAppCreator(Configuration.SECRETLOVEAPPID, new SecretLoveMessageCreator());
		AppMessageFactory.INSTANCE.registAppCreator(Configuration.TASKAPPID, new TaskMessageCreator());
		
		AppMessageFactory.INSTANCE.registAppCreator(Configuration.CONTACT_SENIOR_APPID, new MySeniorAppCreator());
		
		// Registers this object under id -1, which makes the three methods below reachable through
		// the factory.
		AppMessageFactory.INSTANCE.registAppCreator(-1, this);
	}
	
	@Override
	public IMessageDisplay getMessageDisplay(int appId, String appCode)
	{
		// Yields null when SynOapApp does not know the (appId, appCode) pair; otherwise a plain
		// DisplayMessage_App tagged with both values.
		DisplayMessage_App result = null;
		boolean bHas = SynOapApp.isExist(appId, appCode);
		if(bHas) {
			result = new DisplayMessage_App();
		}
		
		if(null != result) {
			result.appCode = appCode;
			result.appId = appId;
		}
		
		return result;
	}
	
	/**
	 * Ignores the message and isSender and always builds a new ChatListItemView_App.
	 */
	@Override
	public IChatListItem getMessageView(Context context, IMessageDisplay m, boolean isSender)
	{
		IChatListItem item = null;
		item = new ChatListItemView_App(context);
		return item;

	}
	
	/**
	 * Every display message opens ChatActivity_App, whatever its content.
	 */
	@Override
	public Class<?> getDisplayClass(IMessageDisplay displayMessage)
	{
		return ChatActivity_App.class;
	}	
}
