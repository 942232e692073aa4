/*
 * Builds display text for a secret-love message from the raw msgbody string, without parsing the
 * body as JSON, and never requests a UI refresh.
 */
package com.nd.android.u.cloud.customapplication;

import android.text.TextUtils;

import com.nd.android.u.bean4xy.DisplayMessage_App;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayMessage_App_SecretLove extends DisplayMessage_App
{
	

	@Override
	public boolean prepareMessage()
	{
		boolean bNeedRefreshUI = false;
		if(!TextUtils.isEmpty( oriMessage ))
		{
			JSONObject jsonObject;
			try
			{
				jsonObject = new JSONObject( oriMessage );
				bussinessId = jsonObject.optString( "bussid" );
				appMsgType = jsonObject.optInt( "msgtype" );
				appType = jsonObject.optString( "type" );
				String msgbodystr = jsonObject.optString( "msgbody" );
				// 只显示"@picture"之前的文本
				int index = msgbodystr.indexOf("@picture");
				// Only the text before the first "@picture" is kept: "hi@picture..." shows "hi",
				// and a body that starts with the marker gives an empty string.
				if(index>-1){
					displayContent = msgbodystr.substring(0,index);
				}else{
					displayContent = msgbodystr;
				}
			}
			catch ( JSONException e )
			{
				e.printStackTrace();
				displayContent = oriMessage;
			}
		}
		return bNeedRefreshUI;
	}

}
