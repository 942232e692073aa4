/*
 * Acts as a person row both in the recent conversations and in the forward chooser. A tap on the
 * portrait opens the person's profile, and the preview text is built once with smileys.
 * onForwarding opens ChatActivity_Person with the friend id, title and the item being forwarded.
 */
package com.nd.android.u.bean4xy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;

import com.nd.android.u.ChatEntry;
import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.nd.android.u.controller.bean.contact.BasePersonContactItem;
import com.nd.android.u.controller.bean.contact.ForwardingParam;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;

/**
 * 最近会话中的个人会话
 */
public class PersonContactItem extends BasePersonContactItem {

	@Override
	public void onClickHeadPortrait(Context context) {
		// A negative id from convertId opens nothing.
		long fid = convertId();
		if (fid >= 0) {
			ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoTweetProfileActivity(context, fid);
		}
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
	 * Opens the chat with this person carrying the message (forward type 1) or the file (type 2)
	 * to send, and closes the chooser.
	 */
	@Override
	public void onForwarding(Activity activity, ForwardingParam fwdParam) {
		long fid = convertId();
		// A negative id, or missing forward parameters, does nothing and leaves the chooser open.
		if (fid < 0 || fwdParam == null) {
			return;
		}
		Intent intent = new Intent(activity, ChatActivity_Person.class);
		Bundle bundle = new Bundle();
		bundle.putLong("fid", fid);
		bundle.putString("name", getMsgTitle(activity));
		bundle.putInt("forward_type", fwdParam.type);
		// Type 2 forwards a file by its path; any other type forwards a message by its generateId.
		bundle.putString("repost_data", fwdParam.type == 2 ? fwdParam.filePath : fwdParam.generateId);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// Closing the chooser after the start means back goes past it.
		activity.finish();
	}
}
