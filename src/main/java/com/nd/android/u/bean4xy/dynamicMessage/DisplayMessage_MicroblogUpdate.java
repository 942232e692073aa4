/*
 * Parses a microblog post event: like the photo update, it reads the time and the image list from
 * the raw JSON. It also takes the post text as display content, reduced to its @-mention content
 * when tagged.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Person;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.product.android.utils.wbAtUtils.WbAtView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayMessage_MicroblogUpdate extends DisplayMessage_PhotoUpdate
{
	public DisplayMessage_MicroblogUpdate(Context c)
	{
		super(c);
	}
	
	public DisplayMessage_MicroblogUpdate(Context context, DisplayMessage_Person message)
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
			// Content is set before the image keys are read, so a message with text but no image
			// fields still gets its content.
			displayContent = filterAtTag(jbody.getString("content"));
			String prefix = jbody.getString("imagepre");
			JSONArray jarray = jbody.getJSONArray("images");
			if (jarray != null)
			{
				imgList = new ArrayList<String>(jarray.length());
				for (int i = 0; i < jarray.length(); i++)
				{
					JSONObject _j = (JSONObject) jarray.opt(i);
					// Each image is the "imagepre" prefix joined to an element's "path", so "p/"
					// and "a.jpg" give "p/a.jpg".
					imgList.add(prefix + _j.getString("path"));
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		operatorName = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uidFrom);
		displayTitle = mContext.getString(R.string.microblog_update, operatorName);
		
		return false;
	}
	
	private String filterAtTag(String content)
	{
		// Text lacking any of the three markers "<M", ">@" and "</M>" is returned unchanged; null
		// stays null.
		if (content == null)
		{
			content = null;
		} else if (content.contains("<M") && content.contains(">@") && content.contains("</M>"))
		{
			content = WbAtView.getOnlyAtContent(content);
		}
		return content;
	}
}
