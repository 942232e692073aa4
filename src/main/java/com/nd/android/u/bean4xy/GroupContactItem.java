/*
 * Acts as a group row both in the recent conversations and in the forward chooser. A tap on the
 * portrait does the same as a tap on the row, and the preview text is built once with smileys.
 * onForwarding opens ChatActivity_Group with the gid, group type, title and the item being
 * forwarded.
 */
package com.nd.android.u.bean4xy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;

import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.nd.android.u.controller.bean.contact.BaseGroupContactItem;
import com.nd.android.u.controller.bean.contact.ForwardingParam;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Group;

/**
 * 最近会话中的群会话
 */
public class GroupContactItem extends BaseGroupContactItem {

	@Override
	public void onClickHeadPortrait(Context context) {
		onClickItem(context);
	}

	@Override
	public SpannableString getContentText() {
		// The cached span is reused until spannableText is set back to null.
		if (spannableText == null) {
			spannableText = ChatCommonUtils.getSmileySpannableString(mLastMsgContent, 0, mLastMsgId);
		}
		return spannableText;
	}

	/**
	 * Opens the group chat carrying the message (forward type 1) or the file (type 2) to send,
	 * and closes the chooser.
	 */
	@Override
	public void onForwarding(Activity activity, ForwardingParam fwdParam) {
		long gid = convertId();
		// A negative id from convertId, or missing forward parameters, does nothing and leaves the
		// chooser open.
		if (gid < 0 || fwdParam == null) {
			return;
		}
		Intent intent = new Intent(activity, ChatActivity_Group.class);
		Bundle bundle = new Bundle();
		bundle.putLong("gid", gid);
		bundle.putInt("grouptype", subType);
		bundle.putString("name", getMsgTitle(activity));
		bundle.putInt("forward_type", fwdParam.type);
		// Type 2 forwards a file by its path; any other type forwards a message by its generateId.
		bundle.putString("repost_data", fwdParam.type == 2 ? fwdParam.filePath : fwdParam.generateId);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// finish after startActivity closes the chooser, so back does not return to it.
		activity.finish();
	}
}
