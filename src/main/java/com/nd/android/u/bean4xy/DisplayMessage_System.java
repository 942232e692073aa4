/*
 * Turns system messages into display text. Join requests and their answers (types 10007 and 10008)
 * and answers to friend requests (types 1 and 3) are rewritten with the current names; every other
 * type shows oriMessage as it is. prepareMessage reads the JSON form of oriMessage into
 * approvalStr, approvalType and approvalResult and then renders the text. parseFromCursor gets
 * those fields back from their columns and only re-renders. Both render through the context of
 * IMSdkEntry, so that context must be set before either runs.
 */
package com.nd.android.u.bean4xy;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.android.utils.FormatUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.commonWidget.NotificationMsg;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.bean.message.BaseDisplayMessage_System;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_System;

import ims.IMSdkEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息: group notices, approval requests and friend requests; the stored text is shown as it is
 * (an approval request or answer, or a friend request's answer, in words).
 */
public class DisplayMessage_System extends BaseDisplayMessage_System {

	public DisplayMessage_System(String gid, int type) {
		super(gid, type);
	}

	@Override
	public boolean prepareMessage() {
		// A join request to the owner (10007) or its answer (10008) comes as the parser's JSON: its
		// fields are kept in their columns and shown as their text.
		if ((messageContentType == 10007 || messageContentType == 10008) && oriMessage != null && oriMessage.startsWith("{")) {
			// A body that does not start with { is not parsed. A malformed body is printed, and
			// displayContent stays as it was, so if it was null the fallback below shows the raw
			// text.
			try {
				JSONObject json = new JSONObject(oriMessage);
				// A missing key gives an empty string or 0. So an absent approvalType reads as the
				// request wording, and an absent approvalResult reads as a refusal.
				approvalStr = json.optString("approvalStr");
				approvalType = json.optInt("approvalType");
				approvalResult = json.optInt("approvalResult");
				displayContent = approvalText();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// For types 1 and 3, displayContent is always replaced, even when the analyser already set
		// it.
		if (messageContentType == 1 || messageContentType == 3) {
			// the answer to a friend request: a refusal's reason is its cause
			approvalStr = oriMessage;
			displayContent = friendAnswerText();
		}
		// Any other type, or a 10007/10008 body that could not be parsed, falls back to
		// oriMessage. A displayContent that was already set is kept.
		if (displayContent == null) {
			displayContent = oriMessage;
		}
		return false;
	}

	@Override
	public void parseFromCursor(android.database.Cursor cursor) {
		super.parseFromCursor(cursor);
		// Stored rows are rendered again after their columns are read, so a renamed group or user
		// shows its current name.
		if (messageContentType == 10007 || messageContentType == 10008) {
			displayContent = approvalText();
		} else if (messageContentType == 1 || messageContentType == 3) {
			displayContent = friendAnswerText();
		}
	}

	/** A friend request agreed (1) or refused (3), in words. */
	private String friendAnswerText() {
		// Example: type 1 from uid 42 gives the new_friend string filled with that user's current
		// name. Any other type joins addfriend and approve_hasreject with a space between them.
		Context context = IMSdkEntry.INSTANCE.context;
		return messageContentType == 1
				? context.getString(R.string.new_friend, ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uidFrom))
				: context.getString(R.string.addfriend) + " " + context.getString(R.string.approve_hasreject);
	}

	/** The request or answer in words, with the names as the contacts know them now. */
	private String approvalText() {
		Context context = IMSdkEntry.INSTANCE.context;
		long gid = FormatUtils.parseLong(groupId);
		String group = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getGroupName(groupType, gid);
		// For 10007 the format string gets four arguments, in this order: sender name, sender uid,
		// group name, gid. Any other type reads as the group name, a space, then the accepted or
		// refused text.
		return messageContentType == 10007
				? context.getString(approvalType == 1 ? R.string.your_friend_ask_u_to_join_group : R.string.your_friend_request_to_join_group,
						ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uidFrom), uidFrom, group, gid)
				: group + " " + context.getString(approvalResult == 1 ? R.string.approve_hasaccept : R.string.approve_hasreject);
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
		// The notice uses displayContent directly, so prepareMessage or parseFromCursor must have
		// run first; otherwise the text reads "null".
		bundle.putInt("MESSAGE_TYPE", 2);
		intent.putExtras(bundle);
		Notification notification = NotificationMsg.getInstance().obtainNotify(title + ":" + displayContent,
				getUnreadMessage(), title + ":" + displayContent, intent);
		// Unlike person and group messages, this passes false and no bundle.
		NotificationMsg.getInstance().showNotify(notification, this, false);
	}
}
