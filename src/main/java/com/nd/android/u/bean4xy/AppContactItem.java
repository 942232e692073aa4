/*
 * Builds the smiley-rendered preview text of an app's row in the recent conversations once, then
 * reuses it.
 */
package com.nd.android.u.bean4xy;

import android.text.SpannableString;

import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.nd.android.u.controller.bean.contact.BaseAppContactItem;

/**
 * 最近会话中的应用会话
 */
public class AppContactItem extends BaseAppContactItem {

	@Override
	public SpannableString getContentText() {
		// The cached span is reused until spannableText is set back to null, so a new last message
		// shows only after that reset.
		if (spannableText == null) {
			spannableText = ChatCommonUtils.getSmileySpannableString(mLastMsgContent, 0, mLastMsgId);
		}
		return spannableText;
	}
}
