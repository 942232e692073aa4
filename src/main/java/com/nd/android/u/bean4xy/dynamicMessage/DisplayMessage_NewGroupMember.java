/*
 * Announces a new group member by formatting the sender's looked-up name into the title; its only
 * constructor leaves prepareMessage for the caller to run.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;

public class DisplayMessage_NewGroupMember extends BaseGroupDynMsg
{
	public DisplayMessage_NewGroupMember(Context context, String groupId, int groupType)
	{
		super(context, groupId, groupType);
	}
	
	@Override
	public boolean prepareMessage()
	{
		operatorName = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uidFrom);
		displayTitle = mContext.getString(R.string.new_group_member, operatorName);
		
		return false;
	}
}
