/*
 * Parses a ranking message into displayContent, textType and, for the weekly flower type, a title.
 * The body is parsed once, then again with backslashes removed if the first attempt fails. Errors
 * in the outer JSON fall back to the raw message, and prepareMessage always returns false.
 */
package com.nd.android.u.cloud.customapplication;

import android.text.TextUtils;

import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.chatUiUtils.ChatCommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行消息
 */
public class DisplayMessage_App_Ranking extends DisplayMessage_App {
	public final static int TYPE_WEEKLY_FLOWER      = 1; // 周鲜花榜
	
	// 本地定制的属性
	public int              textType; 	// 文本类型，为1时读取title
	public String           title;    	// 文本标题

	@Override
	public boolean prepareMessage()
	{
		if(!TextUtils.isEmpty( oriMessage ))
		{
			JSONObject jsonObject;
			try
			{
				jsonObject = new JSONObject( oriMessage );
				bussinessId = jsonObject.optString( "bussid" );
				appMsgType = jsonObject.optInt( "msgtype" );
				appType = jsonObject.optString( "type" );
				// ///////////////消息体数据/////////////////////////
				String msgbodystr = jsonObject.optString( "msgbody" );
				JSONObject msgbodyJSON = ChatCommonUtils.analyMessageByJSON( msgbodystr );

				if ( msgbodyJSON == null )
				{
					// 如果是带有\符号的信息，这里还要处理一下再试
					msgbodystr = msgbodystr.replaceAll( "\\\\", "" );
					msgbodyJSON = ChatCommonUtils.analyMessageByJSON( msgbodystr );
				}
				
				// When both body parses fail, displayContent, textType and title are left
				// untouched.
				if (msgbodyJSON != null)
				{
					// 文本类型
					this.textType = msgbodyJSON.optInt("type");
					
					// 文本内容
					this.displayContent = msgbodyJSON.optString("content");
					
					// title is read only for TYPE_WEEKLY_FLOWER; for other types it keeps its
					// previous value, which is null on a new object.
					if (this.textType == TYPE_WEEKLY_FLOWER)
					{
						// 文本标题
						this.title =  msgbodyJSON.optString("title");
					}
				}
			}
			catch ( JSONException e )
			{
				e.printStackTrace();
				displayContent = oriMessage;
			}
		}
		return false;
	}
}
