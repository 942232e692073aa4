/*
 * Provides the long-press entry, offered only for person chats, that allocates a message's content
 * as a task through ChatEntry's chatCallOtherModel_UI. isEnable stores the message, and onClick
 * derives the task text from it by content type and passes that text with the chat's type id, so
 * isEnable must be called first.
 */
package com.nd.android.u.ui.longClickMenu.messageList;

import android.content.Context;
import android.text.SpannableString;

import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.innerInterface.IChatListLongClickMenu;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.product.android.business.ApplicationVariable;
import com.product.android.utils.LogUtils;

import java.util.ArrayList;

/**
 * 将本消息内容分配成任务
 * 
 */
public class MenuItemTask implements IChatListLongClickMenu {

	@Override
	public String getLabel() {
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.context_menu_item_task);
	}

	private IMessageDisplay mMessage;
	
	/**
	 * 分配任务
	 */
	@Override
	public void onClick(Context context) {
		String content = "";
		
		// TEXT takes the first String or SpannableString piece, converting styled text with
		// showSmileyByTip, or the original message when the piece list is null; an empty list, or
		// one with no text piece, leaves content empty. Audio and file kinds use the original
		// message, 101 keeps content empty, and any other type returns without allocating.
		switch (mMessage.getMessageContentType()) {
		case ChatConst.MessageContentType.TEXT:
		{
			ArrayList<Object> datas= mMessage.getDisplayDatas();
			if(datas == null)
			{
				content =mMessage.getOriMessage();
				break;
			}
			// 取第一段文本内容
			for(Object data: datas)
			{
				if(data instanceof String)
				{
					content =(String)data;
					break;
				}
				else if(data instanceof SpannableString)
				{
					content = Smileyhelper.getInstance().showSmileyByTip(data.toString(), 0);
					break;
				}
			}
		}
			break;
		case ChatConst.MessageContentType.OLD_AUDIO:
		case ChatConst.MessageContentType.AUDIO: {
			content =mMessage.getOriMessage();
			break;
		}
		case ChatConst.MessageContentType.OLD_FILE:
		case ChatConst.MessageContentType.FILE: {
			content =mMessage.getOriMessage();
			break;
		}
	    case 101: {
	    }
	    break;
		default:
			return ;
		}
		// 通过chatCallOtherModel_UI分配任务
		Object obj = mMessage.getTypeId();
		// A type id that is not a Long is only logged, and no task is allocated.
		if (obj instanceof Long) {
			ChatEntry.INSTANCE.chatCallOtherModel_UI.allocateTask(context, (Long)mMessage.getTypeId(), content);
		}else {
			LogUtils.e("CHAT", "getFriendId() is not Long");
		}
	}

	/**
	 * 只有个人会话消息才提供该功能
	 */
	@Override
	public boolean isEnable(IMessageDisplay message) {
		mMessage = message;
		return (mMessage.getMessageType() == ChatConst.LocalMessageType.PERSON);
	}

}
