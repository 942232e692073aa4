/*
 * Parses a gift app message for display, opens the gift box screen when tapped, and stores the raw
 * text. prepareMessage reads the header fields and the body's content string, and it never asks
 * for a UI refresh. goDisplayActivity clears the unread gift marker before it launches
 * BackpackMainActivity with the same fragment_type value that getBundle puts in its Bundle.
 * saveToDb hands the unparsed oriMessage to CommonInterfaceManager first and then runs the
 * parent's save.
 */
package com.nd.android.u.cloud.customapplication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.backpacksystem.activity.BackpackMainActivity;
import com.nd.android.backpacksystem.fragment.GiftBoxFragment;
import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayMessage_App_Gift extends DisplayMessage_App
{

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
			if( msgbodyJSON == null )
			{
				// A body holding backslashes that stop it parsing gets one more try with every
				// backslash removed; the regex matches a single literal backslash.
				msgbodystr = msgbodystr.replaceAll( "\\\\", "" );
				msgbodyJSON = ChatCommonUtils.analyMessageByJSON( msgbodystr );
			}
			// If both attempts fail, displayContent keeps whatever value it had.
			if( msgbodyJSON != null )
			{
				displayContent = msgbodyJSON.optString( "content" );
			}
		}
		catch( JSONException e )
		{
			e.printStackTrace();
			// When oriMessage itself is not valid JSON, the raw text is shown as it is.
			displayContent = oriMessage;
		}

		}
		return bNeedRefreshUI;
	}

	protected Bundle getBundle(Context cxt)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("fragment_type", 258);
		return bundle;
	}

	

	@Override
	public void goDisplayActivity( Context ctx )
	{
		GiftBoxFragment.clearUnreadGiftMsg();//进入礼品盒，清除礼品盒提示图标
		
		Intent intentGiftBox= new Intent();  
        intentGiftBox.putExtra( "fragment_type", 258 );
        intentGiftBox.setClass( ctx, BackpackMainActivity.class );
        ctx.startActivity(intentGiftBox);
	}

	@Override
	protected void saveToDb()
	{
		//礼品消息不解析，原始消息入数据库
		
		BaseCommonStruct infoStruct = new BaseCommonStruct();
		infoStruct.sPara = oriMessage;
		// The raw string goes in sPara to the fixed ids 11 and 112002, before the parent's save.
		CommonInterfaceManager.INSTANCE.CommonInterfaceID( 11, 112002, infoStruct );
		
		super.saveToDb();
	}
}
