/*
 * Turns a group-rename event into a display message and keeps the recent contact list in step.
 * prepareMessage puts the new name from the "gname" key of the raw JSON into the title. For
 * operation code 0, updateRecentContactItem finds the matching recent group entry and has it reset
 * its name.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Group;
import com.nd.android.u.bean4xy.GroupContactItem;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.bean.contact.RecentContactItem;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayMessage_GroupRenamed extends BaseGroupDynMsg
{
	public DisplayMessage_GroupRenamed(Context context, String groupId, int groupType)
	{
		super(context, groupId, groupType);
	}

	public DisplayMessage_GroupRenamed(Context context, DisplayMessage_Group message)
	{
		super(context, message);
	}

	@Override
	public boolean prepareMessage()
	{
		// 解析消息内容
		try
		{
			groupName = new JSONObject(oriMessage).getString("gname");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The operator name is stored for getOperatorName but is not used in this title.
		operatorName = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uidFrom);
		// 消息主标题
		displayTitle = mContext.getString(R.string.group_renamed_content, groupName);
		return false;
	}

	@Override
	public void updateRecentContactItem(int operCode)
	{
		super.updateRecentContactItem(operCode);
		switch(operCode)
		{
		case 0:
			
			String strGroupId=this.groupId;
			// A probe item with this group id and subtype 0 serves only as the lookup key for the
			// stored recent entry.
			GroupContactItem groupcontactItem=new GroupContactItem();
			groupcontactItem.setId(strGroupId);
			groupcontactItem.setSubtype(0);
			RecentContactItem groupcontactItemReal = RecentContactRecords.INSTANCE.getItem(groupcontactItem);
			groupcontactItemReal.resetName();				
			break;
		}
	}
}
