/*
 * Parses a photo-update event: from the raw JSON it takes the post time into createDate and builds
 * full image paths. It then looks up the sender's name for the title. Subclasses reuse the image
 * list field and getter.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Person;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayMessage_PhotoUpdate extends BasePersonDynMsg
{
	/**
	 * Null until a parse reaches the "images" array; it holds one entry per array element.
	 */
	protected List<String> imgList;
	
	public DisplayMessage_PhotoUpdate(Context c)
	{
		super(c);
	}
	
	public DisplayMessage_PhotoUpdate(Context context, DisplayMessage_Person message)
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
			// "time" overwrites the createDate copied from the source message; a missing key stops
			// parsing here and leaves imgList unset.
			createDate = jo.getLong("time");
			JSONObject jbody = jo.getJSONObject("jsonbody");
			String prefix = jbody.getString("imagepre");
			JSONArray jarray = jbody.getJSONArray("images");
			if (jarray != null)
			{
				imgList = new ArrayList<String>(jarray.length());
				for (int i = 0; i < jarray.length(); i++)
				{
					JSONObject _j = (JSONObject) jarray.opt(i);
					imgList.add(prefix + _j.getString("path"));
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		operatorName = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uidFrom);
		displayTitle = mContext.getString(R.string.photo_update, operatorName);
		
		return false;
	}
	
	public List<String> getImageList()
	{
		return imgList;
	}
	
	@Override
	public void clickPortrait(boolean isContentMyself, Context context)
	{
	}
}
