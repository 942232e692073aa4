/*
 * Handles one small app for which every code is treated the same. Each call builds a
 * DisplayMessage_App_SecretLove stamped with the given code and id. Its messages always show in
 * the generic ChatListItemView_App. Any message opens ChatActivity_SecretLove.
 */
package com.nd.android.u.cloud.customapplication.appCreator;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_SecretLove;
import com.nd.android.u.cloud.customapplication.activity.ChatActivity_SecretLove;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.outInterface.IMessageCreator;
import com.nd.android.u.ui.widge.ChatListItemView_App;

/**
 * 心声传递小应用 UI处理
 *
 */
public class SecretLoveMessageCreator implements IMessageCreator {
	@Override
	public IMessageDisplay getMessageDisplay(int appid, String appcode) {
		// The code is not checked, so a null or unrelated code still yields a SecretLove display.
		DisplayMessage_App app = new DisplayMessage_App_SecretLove();
		app.appCode = appcode ;
		app.appId = appid ;
		return app;
	}

	@Override
	public IChatListItem getMessageView(Context context, IMessageDisplay data,
			boolean getParentOnly) {
		// data is not read; the same generic view is used for every message.
		IChatListItem itemView = new ChatListItemView_App(context) ;
		return itemView;
	}

	@Override
	public Class<?> getDisplayClass(IMessageDisplay displayMessage) {
		// Returned even for messages that did not come from this creator.
		return ChatActivity_SecretLove.class ;
	}
}
