/*
 * Handles a junior-request message that stays out of the message list and raises no notification.
 */
package com.nd.android.u.cloud.customapplication;

import android.text.TextUtils;

import com.nd.android.u.ChatEntry;
import com.nd.android.u.bean4xy.DisplayMessage_App;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayMessage_App_NewJuniorRequest extends DisplayMessage_App {
	public String msgDesc;

	public DisplayMessage_App_NewJuniorRequest()
	{
		isShowInList = false;
	}
	
	@Override
	public boolean prepareMessage() {
		if( !TextUtils.isEmpty( oriMessage ) ){
			
			// The callback gets this object before any parsing, so it runs even when the JSON is
			// invalid and the header fields stay unset.
			ChatEntry.INSTANCE.chatCallOtherModel_UI.notifyNewJuniorRequest(this);
			
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject( oriMessage );
				bussinessId = jsonObject.optString( "bussid" );
				appMsgType = jsonObject.optInt( "msgtype" );
				appType = jsonObject.optString( "type" );
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		}
		return false;
	}
	@Override
	public void showNotify()
	{
		
		
	}

	
}
