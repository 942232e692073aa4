/*
 * Discussion variant of the group-rename message: it reads the new name from the raw JSON, looks
 * up the sender's name and builds both title and content. It inherits the recent-contact rename
 * handling from its parent.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Group;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayMessage_DiscussionRenamed extends DisplayMessage_GroupRenamed
{
	public DisplayMessage_DiscussionRenamed(Context context, String groupId, int groupType)
	{
		super(context, groupId, groupType);
	}
	
	public DisplayMessage_DiscussionRenamed(Context context, DisplayMessage_Group message)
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
			// A parse failure is only logged; groupName keeps its earlier value, and the title and
			// content are still built.
			e.printStackTrace();
		}
		operatorName = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uidFrom);
		displayTitle = mContext.getString(R.string.discussion_renamed_title, operatorName);
		displayContent = mContext.getString(R.string.discussion_renamed_content, groupName);
		return false;
	}
}
