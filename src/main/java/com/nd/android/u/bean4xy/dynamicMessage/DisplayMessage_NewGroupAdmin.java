/*
 * Represents a new-group-admin event whose title is the raw message text itself, with no parsing,
 * no name lookup and no content.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Group;

public class DisplayMessage_NewGroupAdmin extends BaseGroupDynMsg
{
	public DisplayMessage_NewGroupAdmin(Context context, String groupId, int groupType)
	{
		super(context, groupId, groupType);
	}
	
	public DisplayMessage_NewGroupAdmin(Context context, DisplayMessage_Group message)
	{
		super(context, message);
	}
	
	@Override
	public boolean prepareMessage()
	{
		displayTitle = oriMessage;
		
		return false;
	}
}
