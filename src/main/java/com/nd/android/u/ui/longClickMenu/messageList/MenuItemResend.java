/*
 * Provides the long-press entry that resends a message the user sent whose send or upload failed.
 * isEnable stores the message and onClick calls its resend, so isEnable has to come first.
 */
package com.nd.android.u.ui.longClickMenu.messageList;

import android.content.Context;

import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.innerInterface.IChatListLongClickMenu;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.product.android.business.ApplicationVariable;

/**
 * 由于网络等原因导致某些消息未能发送，提供重发操作实现
 *
 */
public class MenuItemResend implements IChatListLongClickMenu {

	@Override
	public String getLabel() {
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.context_menu_item_resend);
	}

	private IMessageDisplay mMessage;
	
	/**
	 * 重发消息
	 */
	@Override
	public void onClick(Context mContext) {
		mMessage.resend();
	}

	/**
	 * 自己发出且状态标志为2或4的消息才可重发
	 */
	@Override
	public boolean isEnable(IMessageDisplay message) {
		mMessage = message;
        
		if(mMessage.getMessageType()==ChatConst.LocalMessageType.SYSTEM||	mMessage.getMessageType()==ChatConst.LocalMessageType.APP||mMessage.getMessageType()==ChatConst.LocalMessageType.PUBLIC_NUMBER)
        {
        	return false;
        }
        else
        {
        	// Both failure states count, but only together with isFromSelf: a failed incoming
        	// message, for example one flagged UPLOAD_FAIL that was not sent by the user, is not
        	// offered.
        	return (mMessage.getExtraFlag() == MessageConst.MessageState.SEND_FAIL || mMessage.getExtraFlag() == MessageConst.MessageState.UPLOAD_FAIL)&&mMessage.isFromSelf();
        }
	}

}
