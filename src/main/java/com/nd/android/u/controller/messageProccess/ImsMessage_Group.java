/*
 * Group-message processor whose duplicate check first looks for an existing shared-file row, then
 * falls back to the base msgId check.
 */
package com.nd.android.u.controller.messageProccess;

import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

/**
 * 群消息
 */
public class ImsMessage_Group extends BaseImsMessage {

	public ImsMessage_Group(IMessageDisplay displayMessage) {
		super(displayMessage);
	}

	@Override
	protected boolean isExist() {
		boolean result = false;

		if (displayMessage.getMessageContentType() == ChatConst.MessageContentType.FILE
				|| displayMessage.getMessageContentType() == ChatConst.MessageContentType.OLD_FILE) {
			IDbDataSupplier support = displayMessage.getDbOperationSupport();
			// For file or old-file content, a getByCmd hit with cmd 2 counts as a duplicate.
			// Otherwise, and for any other content, the base check decides.
			result = dbOperation.getByCmd(support, 2);
			if (result) {
				LogUtils.e("CHAT", "group share file exist:" + displayMessage.getFileName());
			} else {
				result = super.isExist();
			}
		} else {
			result = super.isExist();
		}

		return result;
	}
}
