/*
 * Serves system messages: one row view, one message class and one screen, whatever the message
 * holds.
 */
package com.nd.android.u.ui.messageCreator;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_System;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.outInterface.IMessageCreator;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_System;
import com.nd.android.u.ui.widge.ChatListItemView_System;

/**
 * 系统消息的创建者
 */
public class SystemMessageCreator implements IMessageCreator {

	@Override
	public IChatListItem getMessageView(Context context, IMessageDisplay message, boolean parentOnly) {
		// Both message and parentOnly are ignored, so every system message gets the same row view
		// type.
		return new ChatListItemView_System(context);
	}

	@Override
	public IMessageDisplay getMessageDisplay(int groupType, String groupId) {
		// The constructor takes groupId first and groupType second, the reverse of this method's
		// parameter order.
		return new DisplayMessage_System(groupId, groupType);
	}

	@Override
	public Class<?> getDisplayClass(IMessageDisplay displayMessage) {
		return ChatActivity_System.class;
	}
}
