/*
 * Provides the long-press entry that forwards a message by opening the forward contact-picker
 * activity with the message's identifiers as extras. isEnable stores the message and rules out
 * system, app, public-number, audio and file messages, group file messages, and messages whose
 * send or upload failed or is still sending. onClick reads the stored message, so the two must run
 * in that order.
 */
package com.nd.android.u.ui.longClickMenu.messageList;

import android.content.Context;
import android.content.Intent;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.innerInterface.IChatListLongClickMenu;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.ui.activity.recent_contact.FwdMsgRectCactActivity;
import com.product.android.business.ApplicationVariable;
import com.product.android.utils.LogUtils;

/**
 * 转发本条消息
 * 具体转发给哪个联系人在下一个界面（联系人列表）中选择
 * 
 */
public class MenuItemForward implements IChatListLongClickMenu {
	
	private IMessageDisplay mMessage;

	@Override
	public String getLabel() {
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.context_menu_item_forward);
	}

	@Override
	public void onClick(Context context) {
		// The global forwarding flag is set before the network check, so it stays set even when a
		// missing network stops the forward.
		ChatGlobalVariable.getInstance().setIstransmit(true);
		// 检测网络，没网络直接提示并返回
		if(!NetWorkUtils.JudgeNetWorkStatus(context))
		{
			ToastUtils.display(context, R.string.net_warn_no_network);
			return ;
		}
		
		// 通过intent用联系人列表选人
		Intent it = new Intent(context,FwdMsgRectCactActivity.class);

		// The picker receives the generated id, the content type, and either a friend id (for
		// person chats, only when the type id is a Long) or a group id string for other chat
		// types.
		it.putExtra("repost_data",mMessage.getGenerateId());
		if (mMessage.getMessageType() == ChatConst.LocalMessageType.PERSON) {
			Object obj = mMessage.getTypeId();
			// For a person chat, a type id that is not a Long is only logged, and the activity
			// still starts without a friend id.
			if (obj instanceof Long) {
				it.putExtra("repost_fid", (Long)mMessage.getTypeId());
			}else {
				LogUtils.e("CHAT", "getFriend() not Long");
			}
		}else {
			it.putExtra("repost_gid", mMessage.getTypeId().toString());
		}
		it.putExtra("repost_type", mMessage.getMessageContentType());
		
		context.startActivity(it);
       
	}

	@Override
	public boolean isEnable(IMessageDisplay message) {
		mMessage = message;
        int type = mMessage.getMessageType();
        int messageContentType = mMessage.getMessageContentType();
    	
        if(type == ChatConst.LocalMessageType.SYSTEM || type == ChatConst.LocalMessageType.APP || type == ChatConst.LocalMessageType.PUBLIC_NUMBER || mMessage.getMessageContentType() == ChatConst.MessageContentType.AUDIO)
        {
        	return false;
        }
        
        int extra = mMessage.getExtraFlag();
        
    	if( (type == ChatConst.LocalMessageType.GROUP && (messageContentType == ChatConst.MessageContentType.FILE ||  messageContentType == ChatConst.MessageContentType.OLD_FILE) )|| 
    			extra == MessageConst.MessageState.UPLOAD_FAIL         || 
            	extra == MessageConst.MessageState.SEND_FAIL         || 
            	extra == MessageConst.MessageState.SENDING   ||
            	message.getMessageContentType() == ChatConst.MessageContentType.FILE )
        {
		    return false;
		}
		return true;
	}

}
