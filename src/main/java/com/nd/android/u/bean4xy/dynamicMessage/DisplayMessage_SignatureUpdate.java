/*
 * Parses a signature-change event: the raw JSON supplies the time and the new signature as
 * content, and the sender's looked-up name goes into the title.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Person;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayMessage_SignatureUpdate extends BasePersonDynMsg
{
	public DisplayMessage_SignatureUpdate(Context c)
	{
		super(c);
	}
	
	public DisplayMessage_SignatureUpdate(Context context, DisplayMessage_Person message)
	{
		super(context, message);
	}
	
	@Override
	public boolean prepareMessage()
	{
		// 解析消息内容
		try
		{
			JSONObject jo = new JSONObject(oriMessage);
			createDate = jo.getLong("time");
			JSONObject jbody = jo.getJSONObject("jsonbody");
			displayContent = jbody.getString("content");
		} catch (JSONException e)
		{
			// The failure is only logged; the title is still built after a failed parse, and
			// fields read before the failing key keep their new values.
			e.printStackTrace();
		}
		operatorName = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uidFrom);
		displayTitle = mContext.getString(R.string.signature_update, operatorName);
		
		return false;
	}
}
