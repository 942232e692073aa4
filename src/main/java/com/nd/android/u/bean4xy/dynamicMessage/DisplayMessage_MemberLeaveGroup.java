/*
 * Announces that a member left a group: the sender id is resolved to a name and formatted into the
 * title, with no JSON parsing and no content text set here.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Group;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;

public class DisplayMessage_MemberLeaveGroup extends BaseGroupDynMsg
{
	public DisplayMessage_MemberLeaveGroup(Context context, String groupId, int groupType)
	{
		super(context, groupId, groupType);
	}
	
	public DisplayMessage_MemberLeaveGroup(Context context, DisplayMessage_Group message)
	{
		super(context, message);
	}

	@Override
	public boolean prepareMessage()
	{
		operatorName = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uidFrom);
		displayTitle = mContext.getString(R.string.member_leave_group, operatorName);
		
		return false;
	}
}
