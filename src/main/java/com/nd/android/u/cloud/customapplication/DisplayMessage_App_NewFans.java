/*
 * Reads a new-fan notice into the public uid and msgDesc fields, and its notification is
 * suppressed. prepareMessage returns true, asking for a UI refresh, only when the body parses. A
 * bad body or bad outer JSON leaves the fields unset and returns false.
 */
package com.nd.android.u.cloud.customapplication;

import android.text.TextUtils;

import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.nd.android.u.controller.utils.JSONObjecthelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有新的粉丝
 *
 */
public class DisplayMessage_App_NewFans extends DisplayMessage_App
{
	public long   uid ;
	public String msgDesc ;

	@Override
	public boolean prepareMessage()
	{
		boolean bNeedRefreshUI = false;
		if( !TextUtils.isEmpty( oriMessage ) )
		{
		JSONObject jsonObject;
		try
		{
			jsonObject = new JSONObject( oriMessage );
			bussinessId = jsonObject.optString( "bussid" );
			appMsgType = jsonObject.optInt( "msgtype" );
			appType = jsonObject.optString( "type" );
			String msgbodystr = jsonObject.optString( "msgbody" );

			JSONObject msgbodyJSON = ChatCommonUtils.analyMessageByJSON( msgbodystr );
			if( msgbodyJSON != null )
			{
				getDataFromJson( msgbodyJSON );
				bNeedRefreshUI = true;
			}
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}

		}
		return bNeedRefreshUI;
	}

	private void getDataFromJson(JSONObject jsonObject) {
		// fans_uid is read as an int and widened into the long field.
		uid = JSONObjecthelper.getInt(jsonObject, "fans_uid");
		msgDesc = JSONObjecthelper.getString(jsonObject, "msg_desc");
	}

	@Override
	public void showNotify()
	{
		// Doing nothing
	}
}
