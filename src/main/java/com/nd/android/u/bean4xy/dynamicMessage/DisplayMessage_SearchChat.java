/*
 * Builds a search-chat notice whose operator name is read from "jsonbody.friendName" in the raw
 * message rather than looked up by user id.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Person;
import com.nd.android.u.chat.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayMessage_SearchChat extends BasePersonDynMsg
{
	public DisplayMessage_SearchChat(Context ctx)
	{
		super(ctx);
	}
	
	public DisplayMessage_SearchChat(Context context, DisplayMessage_Person message)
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
			displayTitle = mContext.getString(R.string.search_chat, operatorName);
		} catch (JSONException e)
		{
			// On a parse failure the operator name and title are left unset, and no fallback text
			// is built.
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
	public void clickPortrait(boolean isContentMyself, Context context)
	{
	}
}
