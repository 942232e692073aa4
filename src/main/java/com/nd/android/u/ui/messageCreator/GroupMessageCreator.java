/*
 * Supplies the chat framework with the three things it needs for a group conversation: the message
 * object, the row view for one message and the chat screen class. The same groupType test picks
 * both the view and the screen, so broadcast groups always pair the notice row with the notice
 * screen. Every other group borrows the content-type switch of PersonMessageCreator.
 */
package com.nd.android.u.ui.messageCreator;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Group;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.outInterface.IMessageCreator;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Group;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Notice;
import com.nd.android.u.ui.widge.ChatListItemView_Notice;

/**
 * 群消息的创建者; group type 20 is the broadcast (notice) group with its own view and screen.
 */
public class GroupMessageCreator implements IMessageCreator {

	private static final int NOTICE_GROUP_TYPE = 20;

	@Override
	public IChatListItem getMessageView(Context context, IMessageDisplay message, boolean parentOnly) {
		// This test must stay in step with the one in getDisplayClass. If it changed in only one
		// place, notice rows would open in the wrong screen. parentOnly is ignored here.
		if (message.getMessageData().groupType == NOTICE_GROUP_TYPE) {
			return new ChatListItemView_Notice(context);
		}
		return PersonMessageCreator.getContentView(context, message);
	}

	@Override
	public IMessageDisplay getMessageDisplay(int groupType, String groupId) {
		// The constructor takes groupId first and then groupType, the reverse of this method's
		// parameter order.
		return new DisplayMessage_Group(groupId, groupType);
	}

	@Override
	public Class<?> getDisplayClass(IMessageDisplay displayMessage) {
		if (displayMessage.getMessageData().groupType == NOTICE_GROUP_TYPE) {
			return ChatActivity_Notice.class;
		}
		return ChatActivity_Group.class;
	}
}
