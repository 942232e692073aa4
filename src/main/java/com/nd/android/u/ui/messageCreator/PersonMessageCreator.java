/*
 * Serves person chats through the IMessageCreator contract, and also holds the shared content-type
 * switch that GroupMessageCreator reuses for non-notice groups. The framework asks for a message
 * object, then a row view picked by the message's content type, then the screen class to open.
 */
package com.nd.android.u.ui.messageCreator;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Person;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.outInterface.IMessageCreator;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.android.u.ui.widge.ChatListItemView_Audio;
import com.nd.android.u.ui.widge.ChatListItemView_Erp;
import com.nd.android.u.ui.widge.ChatListItemView_File;
import com.nd.android.u.ui.widge.ChatListItemView_Image;
import com.nd.android.u.ui.widge.ChatListItemView_MultiImage;
import com.nd.android.u.ui.widge.ChatListItemView_Text;
import com.nd.android.u.ui.widge.messageTip.ImageMessageTip;
import com.nd.android.u.ui.widge.messageTip.MessageTip;
import com.nd.android.u.ui.widge.messageTip.SignatureMessageTip;

/**
 * 个人消息的创建者: the message object, its content view by content type, and the chat screen.
 */
public class PersonMessageCreator implements IMessageCreator {

	/**
	 * parentOnly is ignored, so person rows are always built from the content type alone.
	 */
	@Override
	public IChatListItem getMessageView(Context context, IMessageDisplay message, boolean parentOnly) {
		return getContentView(context, message);
	}

	/**
	 * Content view shared by person and group chats: 2 picture or big smiley, 81 text mixed with
	 * pictures, 3/20480 voice, 101 task, 80/20481 file, 20001-20004 the friend feed's events
	 * (signature, microblog, album, new friend); anything else is text.
	 */
	static IChatListItem getContentView(Context context, IMessageDisplay message) {
		// StringMessageAnalyser rewrites text, picture and multi-picture messages to type 2 when
		// the message is a lone picture or smiley, and to type 81 when pictures are mixed with
		// text. After that rewrite the message lands on the image or multi-image case. A view is
		// built fresh on every call.
		switch (message.getMessageContentType()) {
			case ChatConst.MessageContentType.PICTURE:
				return new ChatListItemView_Image(context);
			case ChatConst.MessageContentType.MULTI_PICTURE:
				return new ChatListItemView_MultiImage(context);
			case ChatConst.MessageContentType.AUDIO:
			case ChatConst.MessageContentType.OLD_AUDIO:
				return new ChatListItemView_Audio(context);
			case 101:
				return new ChatListItemView_Erp(context);
			case ChatConst.MessageContentType.FILE:
			case ChatConst.MessageContentType.OLD_FILE:
				return new ChatListItemView_File(context);
			case 20001:
				return new SignatureMessageTip(context);
			case 20002:
				// 20002 and 20003 both use ImageMessageTip. The only difference the code shows is
				// the second argument, true for 20002 and the one-argument constructor for 20003.
				return new ImageMessageTip(context, true);
			case 20003:
				return new ImageMessageTip(context);
			case 20004:
				return new MessageTip(context);
			default:
				// Unknown types fall through to the text view rather than failing, so a new
				// content type shows as text until a case is added.
				return new ChatListItemView_Text(context);
		}
	}

	@Override
	public IMessageDisplay getMessageDisplay(int msgType, String groupId) {
		// msgType and groupId are ignored. Every person message starts as an empty
		// DisplayMessage_Person.
		return new DisplayMessage_Person();
	}

	@Override
	public Class<?> getDisplayClass(IMessageDisplay displayMessage) {
		return ChatActivity_Person.class;
	}
}
