/*
 * Parses a system reminder into display text plus count, type, item type, icon URL and button
 * text. For TYPE_SYS_ADD, an inline "[#...|" segment and the "#]" markers are stripped from the
 * content and btntxt is read. Other types take the content only when it is non-empty. An
 * unparsable body leaves every field at its default, and prepareMessage always returns false.
 */
package com.nd.android.u.cloud.customapplication;

import android.text.TextUtils;

import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.nd.android.u.controller.utils.JSONObjecthelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新动态提醒
 */
public class DisplayMessage_App_SysAdd extends DisplayMessage_App 
{
	public final static int TYPE_SYS_ADD 	= 1;				// 广告和普通提醒信息：带按钮
	
	// 本地定制的属性
	public int    type = 0;
	public int    count = 0;
	public String iconUrl = "";
	public String btnText = "";
	public int    itemType = 0;

	@Override
	public boolean prepareMessage()
	{
		if( !TextUtils.isEmpty( oriMessage ) )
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
				if(msgbodyJSON!=null)
				{
					String content= JSONObjecthelper.getString( msgbodyJSON, "content" );
					
					count = JSONObjecthelper.getInt( msgbodyJSON, "count" );
					type = JSONObjecthelper.getInt( msgbodyJSON, "type" );
					itemType = msgbodyJSON.optInt( "itemtype" );
					iconUrl = JSONObjecthelper.getString( msgbodyJSON, "iconurl" );
					// Every ICONSIZE placeholder in the URL becomes 1.
					iconUrl = iconUrl.replace( "ICONSIZE", "1" ) ;

					if (type == TYPE_SYS_ADD){
						
						// Both positions come from oriMessage, not content, and the cut text is
						// then removed from content. If oriMessage holds "...[#go|Read#]...", then
						// "[#go|" is removed and "#]" is removed next, which leaves "Read". The
						// cut needs "[#" past position 0 and a first "|" after it.
						int itmp = oriMessage.indexOf("[#");
						int itmp1 = oriMessage.indexOf("|");
						// 去掉从"[#"到第一个"|"之间的文本
						if(itmp>0 && itmp1>itmp){
							String repdata = oriMessage.substring(itmp,itmp1+1);
							content = content.replace(repdata, "");
						}
						
						displayContent = content.replace( "#]", "" ) ;
						btnText = JSONObjecthelper.getString( msgbodyJSON, "btntxt" );
					}else{
						// An empty content leaves displayContent as it was.
						if (!TextUtils.isEmpty(content)) {
							displayContent = content;
						}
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
