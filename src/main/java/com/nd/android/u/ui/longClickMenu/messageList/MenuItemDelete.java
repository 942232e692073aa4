/*
 * Provides the long-press entry that deletes a chat message by delegating to the message's own
 * processing interface. isEnable records the message that onClick later acts on, so it must be
 * called first.
 */
package com.nd.android.u.ui.longClickMenu.messageList;

import android.content.Context;

import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.innerInterface.IChatListLongClickMenu;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.product.android.business.ApplicationVariable;

/**
 * 从数据库和界面上删除本条消息
 * 
 */
public class MenuItemDelete implements IChatListLongClickMenu {

	private IMessageDisplay mMessage;
	
	@Override
	public String getLabel() {
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.context_menu_item_delete);
	}

	@Override
	public void onClick(Context mContext) {
		mMessage.getProccessInterface().deleteMessage();
	}

	@Override
	public boolean isEnable(IMessageDisplay message) {
        mMessage = message;
		// Offered for everything except system and app messages and FILE content, so public-number
		// messages and OLD_FILE content remain deletable.
		return (mMessage.getMessageType()!=ChatConst.LocalMessageType.SYSTEM && mMessage.getMessageType()!=ChatConst.LocalMessageType.APP&&message.getMessageContentType() != ChatConst.MessageContentType.FILE);
	}

}
