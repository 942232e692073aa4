/*
 * Builds a temporary-chat notice from the raw JSON, taking both the friend's name and the group
 * name from "jsonbody" and formatting them into the title.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Person;
import com.nd.android.u.chat.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayMessage_TempChat extends BasePersonDynMsg
{
	/**
	 * Set only by prepareMessage, from the "gname" key.
	 */
	private String groupName;
	
	public DisplayMessage_TempChat(Context context)
	{
		super(context);
	}
	
	public DisplayMessage_TempChat(Context context, DisplayMessage_Person message)
	{
		super(context, message);
	}
	
	@Override
	public boolean prepareMessage()
	{
		// 解析消息内容
		try
		{
			JSONObject jbody = new JSONObject(oriMessage).getJSONObject("jsonbody");
			operatorName = jbody.getString("friendName");
			groupName = jbody.getString("gname");
			// The format receives the group name first and the friend's name second.
			displayTitle = mContext.getString(R.string.group_temp_chat, groupName, operatorName);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
	public void clickPortrait(boolean isContentMyself, Context context)
	{
	}
}
