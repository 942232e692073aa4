/*
 * Builds the notification for a group message and sends taps on a portrait to a profile page.
 * showNotify checks the global notify rule first, so a suppressed message triggers no lookups. It
 * then looks up the group's name and turns the message text into a smiley tip. It packs gid,
 * grouptype and name into one bundle, which is used both for the intent to ChatActivity_Group and
 * for NotificationMsg.
 */
package com.nd.android.u.bean4xy;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.allCommonUtils.FormatUtils;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.commonWidget.NotificationMsg;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.bean.message.BaseDisplayMessage_Group;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Group;

import ims.IMSdkEntry;

/**
 * 群聊消息: a group message whose text is read by the registered message analyser.
 */
public class DisplayMessage_Group extends BaseDisplayMessage_Group {

	public DisplayMessage_Group(String groupId, int groupType) {
		super(groupId, groupType);
	}

	@Override
	public void showNotify() {
		if (ChatGlobalVariable.getInstance().noNeedNotify(this)) {
			return;
		}
		Context context = IMSdkEntry.INSTANCE.context;
		// groupId is held as a string; FormatUtils turns it into the numeric gid used for the name
		// lookup and for the intent.
		long gid = FormatUtils.parseLong(groupId);
		String groupName = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getGroupName(groupType, gid);
		String notice = getNotifyNotice();
		Intent intent = new Intent(context, ChatActivity_Group.class);
		Bundle bundle = new Bundle();
		bundle.putLong("gid", gid);
		bundle.putInt("grouptype", groupType);
		bundle.putString("name", groupName);
		intent.putExtras(bundle);
		// The same "name:notice" text is passed twice to obtainNotify, with the unread count
		// between the two copies.
		Notification notification = NotificationMsg.getInstance().obtainNotify(groupName + ":" + notice,
				getUnreadMessage(), groupName + ":" + notice, intent);
		NotificationMsg.getInstance().showNotify(notification, this, true, bundle);
	}

	@Override
	protected String getNotifyNotice() {
		return Smileyhelper.getInstance().showSmileyByTip(displayContent, 0);
	}

	@Override
	public void clickPortrait(boolean isMyPortrait, Context context) {
		// A tap on my own portrait opens the profile of the uid from getOapUid; a tap on any other
		// portrait opens the profile of the sender, uidFrom.
		long uid = isMyPortrait ? ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() : uidFrom;
		ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoTweetProfileActivity(context, uid);
	}
}
