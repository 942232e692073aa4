/*
 * Contract for sent-message records; the implementation shown updates rows matched by smsid.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.MessageInfo;

public interface MessageInfoDAO {

	public long insertMessageInfo(MessageInfo messageInfo);

	public void updateMessageInfo(MessageInfo messageInfo);
}
