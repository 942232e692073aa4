package com.nd.android.u.bean4xy;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.commonWidget.NotificationMsg;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.bean.message.BaseDisplayMessage_System;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_System;

import ims.IMSdkEntry;

/**
 * 系统消息: group notices and approval requests; the stored text is shown as it is.
 */
public class DisplayMessage_System extends BaseDisplayMessage_System {

	public DisplayMessage_System(String gid, int type) {
		super(gid, type);
	}

	@Override
	public boolean prepareMessage() {
		if (displayContent == null) {
			displayContent = oriMessage;
		}
		return false;
	}

	@Override
	public void showNotify() {
		if (ChatGlobalVariable.getInstance().noNeedNotify(this)) {
			return;
		}
		Context context = IMSdkEntry.INSTANCE.context;
		String title = context.getString(ResMapper.INSTANCE.MSG_SYSTEM);
		Intent intent = new Intent(context, ChatActivity_System.class);
		Bundle bundle = new Bundle();
		bundle.putInt("MESSAGE_TYPE", 2);
		intent.putExtras(bundle);
		Notification notification = NotificationMsg.getInstance().obtainNotify(title + ":" + displayContent,
				getUnreadMessage(), title + ":" + displayContent, intent);
		NotificationMsg.getInstance().showNotify(notification, this, false);
	}
}
