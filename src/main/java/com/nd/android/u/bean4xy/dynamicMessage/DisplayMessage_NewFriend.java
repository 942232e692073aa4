/*
 * Represents a new-friend event and mirrors it into the recent contact list. prepareMessage uses
 * the same formatted sentence as both title and content. For codes 0 and 1,
 * updateRecentContactItem writes a recent entry for the friend and keeps any last message already
 * shown for that sender. For code 3 it deletes the friend's entry.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Person;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.ContactFactory;

import java.util.List;

public class DisplayMessage_NewFriend extends BasePersonDynMsg
{
	public DisplayMessage_NewFriend(Context context)
	{
		super(context);
	}
	
	public DisplayMessage_NewFriend(Context context, DisplayMessage_Person message)
	{
		super(context, message);
	}
	
	@Override
	public boolean prepareMessage()
	{
		operatorName = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uidFrom);
		displayTitle = mContext.getString(R.string.new_friend, operatorName);
		displayContent = displayTitle;
		
		return false;
	}

	@Override
	public void clickPortrait(boolean isContentMyself, Context context)
	{
	}
	
	@Override
	public void updateRecentContactItem(int operCode)
	{
		switch(operCode)
		{
		case 0:
		case 1:
			List<RecentContactItem> lst = RecentContactRecords.INSTANCE.getList();
			String lastMsgContend = displayContent;
			// Matches on the sender id as text; with no match, the new-friend sentence becomes the
			// last message.
			for (RecentContactItem ci : lst)
			{
				if (ci.getId().equals(String.valueOf(uidFrom)))
				{
					lastMsgContend = ci.getLastMsgContent();
					break;
				}
			}

			insertRecentContact(lastMsgContend);
			break;
		case 3:
			RecentContactItem contactItem = ContactFactory.INSTANCE.getRecentContactItem(messageType);
			contactItem.setId(String.valueOf(getFriendId()));
			RecentContactRecords.INSTANCE.deleteItem(contactItem);
			break;
		}
	}
	
	private void insertRecentContact(String lastMsgContend)
	{
		RecentContactItem item = ContactFactory.INSTANCE.getRecentContactItem(this.messageType);
		// This seconds-to-milliseconds time is replaced below by the current clock, which is the
		// value stored.
		item.setLastContactTime(createDate * 1000L);
		// The fallback changes only this object's displayContent; the entry receives the argument
		// already chosen.
		if (null == displayContent)
		{
			displayContent = "error message";
		}
		item.setUnreadCount(0);
		item.setLastMsgContent(lastMsgContend);
		item.setLastContactTime(System.currentTimeMillis());
		item.setLastMsgState(extraflag);
		item.setLastMsgId(generateId);
		item.setLastMsgContentType(0);
		item.setId(String.valueOf(getFriendId()));
		item.setmAckType(isAck);
		item.setParent(parentType);
		item.setduration(duration);
		RecentContactRecords.INSTANCE.updateList(item, false, 100);
	}
}
