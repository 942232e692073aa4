/*
 * Prepares a person message for display and builds its notification. prepareMessage fills
 * displayContent through the registered analyser only while it is still null. For content type 101
 * it parses the original XML into erpInfo only while erpInfo is null, so each step runs at most
 * once per object, however often the method is called. showNotify and clickPortrait both key on
 * the friend id.
 */
package com.nd.android.u.bean4xy;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.commonWidget.NotificationMsg;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.bean.message.BaseDisplayMessage_Person;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.product.android.commonInterface.chat.ErpInfo;

import ims.IMSdkEntry;

/**
 * 个人聊天消息: a person message whose text is read by the registered message analyser.
 */
public class DisplayMessage_Person extends BaseDisplayMessage_Person {

	/** The task of a content type 101 message, read from its XML. */
	public ErpInfo erpInfo;

	public DisplayMessage_Person() {
		super();
	}

	@Override
	public boolean prepareMessage() {
		// The null check stops a second call from running the analyser again over text that is
		// already set.
		if (null == displayContent) {
			ChatInterfaceImpl.INSTANCE.messageAnalyser.analyseMessage(this);
		}
		if (getMessageContentType() == 101 && null == erpInfo) {
			// The ErpInfo is created before parsing, so erpInfo is non-null after this, even if
			// the XML held nothing useful.
			erpInfo = new ErpInfo();
			erpInfo.parseFromXml(getOriMessage());
		}
		// The method returns false on every path.
		return false;
	}

	@Override
	public void showNotify() {
		if (ChatGlobalVariable.getInstance().noNeedNotify(this)) {
			return;
		}
		// The notify rule is checked first, so a suppressed message triggers no name lookup.
		Context context = IMSdkEntry.INSTANCE.context;
		long fid = getFriendId();
		String name = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(fid);
		String notice = getNotifyNotice();
		Intent intent = new Intent(context, ChatActivity_Person.class);
		Bundle bundle = new Bundle();
		// fid and name go into one bundle, which is used both for the chat intent and for
		// NotificationMsg. The flag true is passed here as for group messages, while system
		// messages pass false and no bundle.
		bundle.putLong("fid", fid);
		bundle.putString("name", name);
		intent.putExtras(bundle);
		Notification notification = NotificationMsg.getInstance().obtainNotify(name + ":" + notice,
				getUnreadMessage(), name + ":" + notice, intent);
		NotificationMsg.getInstance().showNotify(notification, this, true, bundle);
	}

	@Override
	protected String getNotifyNotice() {
		return Smileyhelper.getInstance().showSmileyByTip(displayContent, 0);
	}

	@Override
	public void clickPortrait(boolean isMyPortrait, Context context) {
		// A tap on my own portrait opens the profile of the uid from getOapUid; any other tap
		// opens the friend's profile.
		long uid = isMyPortrait ? ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() : getFriendId();
		ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoTweetProfileActivity(context, uid);
	}
}
