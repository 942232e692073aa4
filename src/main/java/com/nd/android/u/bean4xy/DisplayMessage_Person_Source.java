/*
 * Sends a chat-origin message. send copies displayContent into an empty oriMessage before calling
 * the inherited send, and getMessageData sets IMS command 202 and returns this same object.
 */
package com.nd.android.u.bean4xy;

import android.text.TextUtils;

import ims.bean.NDMessage;

/**
 * 消息来源: tells the peer where a chat was started from; travels as IMS command 202 and is received
 * with content type 202.
 */
public class DisplayMessage_Person_Source extends DisplayMessage_Person {

	public DisplayMessage_Person_Source() {
		super();
		messageContentType = 202;
	}

	@Override
	public void send(boolean isUpload) {
		// The empty check covers both null and "", so a message built with display text only still
		// carries that text in oriMessage.
		if (TextUtils.isEmpty(oriMessage)) {
			oriMessage = displayContent;
		}
		super.send(isUpload);
	}

	@Override
	public NDMessage getMessageData() {
		IMSCmd = 202;
		return this;
	}
}
