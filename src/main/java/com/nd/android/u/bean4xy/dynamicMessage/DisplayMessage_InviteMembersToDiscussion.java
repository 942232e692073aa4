/*
 * Describes members being invited to a discussion; the raw message holds the invitee names and the
 * sender's name is looked up from uidFrom.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Group;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;

public class DisplayMessage_InviteMembersToDiscussion extends BaseGroupDynMsg
{
	public DisplayMessage_InviteMembersToDiscussion(Context context, String groupId, int groupType)
	{
		super(context, groupId, groupType);
	}

	public DisplayMessage_InviteMembersToDiscussion(Context context, DisplayMessage_Group message)
	{
		super(context, message);
	}
	
	@Override
	public boolean prepareMessage()
	{
		operatorName = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uidFrom);
		// Names are separated by the ideographic comma, so "A、B" gives ["A", "B"]; the title uses
		// the unsplit text.
		memberNames = oriMessage.split("、");
		displayTitle = mContext.getString(R.string.invite_members_to_discussion, oriMessage);
		
		return false;
	}
}
