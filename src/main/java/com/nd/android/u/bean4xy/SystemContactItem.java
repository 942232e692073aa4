/*
 * Builds the smiley-rendered preview text of the system-messages row in the recent conversations
 * once, then reuses it.
 */
package com.nd.android.u.bean4xy;

import android.text.SpannableString;

import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.nd.android.u.controller.bean.contact.BaseSystemContactItem;

/**
 * 最近会话中的系统消息会话
 */
public class SystemContactItem extends BaseSystemContactItem {

	@Override
	public SpannableString getContentText() {
		// The cached span is reused until spannableText is set back to null.
		if (spannableText == null) {
			spannableText = ChatCommonUtils.getSmileySpannableString(mLastMsgContent, 0, mLastMsgId);
		}
		return spannableText;
	}
}
