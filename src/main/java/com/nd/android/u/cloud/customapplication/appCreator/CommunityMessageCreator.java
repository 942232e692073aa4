/*
 * Routes community messages on top of MyAppCreator. A DisplayMessage_App_Community opens
 * ChatActivity_App and gets one of two list views chosen by its business field. Every other
 * message falls back to the parent's handling.
 */
package com.nd.android.u.cloud.customapplication.appCreator;

import android.content.Context;

import com.nd.android.u.cloud.customapplication.DisplayMessage_App_Community;
import com.nd.android.u.cloud.customapplication.view.ChatListItemView_App_Community_Apply;
import com.nd.android.u.cloud.customapplication.view.ChatListItemView_App_Community_Apply_Result;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_App;

/**
 * 社区应用消息 UI处理
 *
 */
public class CommunityMessageCreator extends MyAppCreator 
{
	@Override
	public IMessageDisplay getMessageDisplay(int appId, String appCode) {
		// Creating the display object is left to the parent, which builds a
		// DisplayMessage_App_Community for COMMUNITYCODE.
		return super.getMessageDisplay(appId, appCode);
	}
	
	@Override
	public Class<?> getDisplayClass(IMessageDisplay displayMessage) {
		// The parent returns null for community messages, so this check is what gives them a
		// screen to open.
		if(displayMessage instanceof DisplayMessage_App_Community){
			return ChatActivity_App.class ;
		}
		
		return super.getDisplayClass(displayMessage);
	}
	
	@Override
	public IChatListItem getMessageView(Context context, IMessageDisplay data,
			boolean getParentOnly) {
		IChatListItem itemView ;
		if(data instanceof DisplayMessage_App_Community){
			//社区应用
			DisplayMessage_App_Community communityApp = (DisplayMessage_App_Community)data;
			// prepareMessage is called only while business is still null, so the business check
			// below can read it.
			if(communityApp.business == null){
				communityApp.prepareMessage();
			}
			// Only the exact value LIFE_COMMUNITY_APPROVE gets the view with accept and reject
			// buttons. Any other value, including a business still null after prepareMessage, gets
			// the result view.
			if ("LIFE_COMMUNITY_APPROVE".equals(communityApp.business)){
				itemView = new ChatListItemView_App_Community_Apply(context);
			}
			else{
				itemView = new ChatListItemView_App_Community_Apply_Result(context);
			}
		}else{
			// For non-community data the parent's view is returned.
			itemView = super.getMessageView(context, data, true);
		}
		return itemView;
	}
}
