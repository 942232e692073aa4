/*
 * Builds a discussion-created notice from fixed operator and member names; its only constructor
 * does not call prepareMessage, so callers must.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.chat.R;

import java.util.Arrays;

public class DisplayMessage_DiscussionCreated extends BaseGroupDynMsg
{
	public DisplayMessage_DiscussionCreated(Context context, String groupId, int groupType)
	{
		super(context, groupId, groupType);
	}
	
	@Override
	public boolean prepareMessage()
	{
		operatorName = "老大";
		memberNames = new String[]{"张三", "小六", "王八"};
		displayTitle = mContext.getString(R.string.discussion_created_title, operatorName);
		// deepToString gives bracketed text such as "[a, b, c]".
		displayContent = mContext.getString(R.string.discussion_created_content, Arrays.deepToString(memberNames));
		return false;
	}
}
