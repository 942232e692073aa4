/*
 * Handles task-related small apps: ranking, flower, gift, lottery and system-add, all keyed by
 * Configuration codes. getMessageDisplay creates the display object for a code and stamps it with
 * the code and id. getMessageView and getDisplayClass then branch again on that stored appCode, so
 * all three mappings must list the same codes. Unlike the other creators here, getMessageView also
 * fills the view with setData before returning it. Unmatched codes or non-app data give null from
 * each method.
 */
package com.nd.android.u.cloud.customapplication.appCreator;

import android.content.Context;

import com.nd.android.backpacksystem.activity.BackpackMainActivity;
import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_Flower;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_Gift;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_Lottory;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_Ranking;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_SysAdd;
import com.nd.android.u.cloud.customapplication.activity.ChatActivity_Flower;
import com.nd.android.u.cloud.customapplication.activity.ChatActivity_Lottory;
import com.nd.android.u.cloud.customapplication.view.ChatListItemView_Flower;
import com.nd.android.u.cloud.customapplication.view.ChatListItemView_Ranking;
import com.nd.android.u.cloud.customapplication.view.ChatListItemView_SysAdd;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.outInterface.IMessageCreator;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_App;
import com.nd.android.u.ui.widge.ChatListItemView_App;
import com.product.android.business.config.Configuration;

/**
 * 来自任务 UI处理
 *
 */
public class TaskMessageCreator implements IMessageCreator 
{
	@Override
	public IMessageDisplay getMessageDisplay(int appId, String appCode) {
		// A null result means the code is not a task code; it is passed back unchanged.
		DisplayMessage_App taskApp = getTaskApp(appCode);
		
		if(taskApp != null){
			taskApp.appCode = appCode ;
			taskApp.appId = appId ;
		}
		
		return taskApp;
	}

	private DisplayMessage_App getTaskApp(String appCode)
	{
		// Five codes map to five display classes. The appCode must be non-null, because equals is
		// called on it.
		if(appCode.equals(Configuration.PAIHANGCODE))
		{
			return new DisplayMessage_App_Ranking();
		}
		else if(appCode.equals(Configuration.FLOWERCODE))
		{
			return new DisplayMessage_App_Flower();
		}else if(appCode.equals(Configuration.PRESEND_CODE)){
			return new DisplayMessage_App_Gift() ;
		}else if(appCode.equals(Configuration.LOTTERYCODE)){
			return new DisplayMessage_App_Lottory() ;
		}else if(appCode.equals(Configuration.SYSADD_LOTTER_GIFT_CODE)){
			return new DisplayMessage_App_SysAdd() ;
		}
		else
		{
			return null;	
		}
	}

	@Override
	public IChatListItem getMessageView(Context context, IMessageDisplay data,
			boolean getParentOnly) 
	{
		// Stays null for data that is not a DisplayMessage_App, and that null is what the method
		// returns.
		IChatListItem itemView = null;
		if(data instanceof DisplayMessage_App)
		{
			String code = ((DisplayMessage_App)data).appCode;
			// Ranking, flower and system-add get their own views. Gift and lottery share the
			// generic ChatListItemView_App.
			if(code.equals(Configuration.PAIHANGCODE))
			{
				itemView = new ChatListItemView_Ranking(context);
			}
			else if(code.equals(Configuration.FLOWERCODE))
			{
				itemView = new ChatListItemView_Flower(context);
			}
			else if(code.equals(Configuration.PRESEND_CODE))
			{
				itemView = new ChatListItemView_App(context);
			}else if(code.equals(Configuration.LOTTERYCODE)){
				itemView = new ChatListItemView_App(context);
			}else if(code.equals(Configuration.SYSADD_LOTTER_GIFT_CODE)){
				itemView = new ChatListItemView_SysAdd(context);
			}
			else
			{
				// Returning here skips setData, which would otherwise be called on a null view.
				return null;
			}
			// The view is bound here, so callers receive it already filled.
			itemView.setData(data);
		}

		return itemView;
	}

	@Override
	public Class<?> getDisplayClass(IMessageDisplay displayMessage) 
	{
		// Ranking and system-add both open ChatActivity_App, gift opens BackpackMainActivity, and
		// flower and lottery have their own chat activities.
		if(displayMessage instanceof DisplayMessage_App)
		{
			String code = ((DisplayMessage_App)displayMessage).appCode;

			if(code.equals(Configuration.PAIHANGCODE)){
				return ChatActivity_App.class ;
			}else if(code.equals(Configuration.FLOWERCODE)){
				return ChatActivity_Flower.class ;
			}else if(code.equals(Configuration.PRESEND_CODE)){
				return BackpackMainActivity.class ;
			}else if(code.equals(Configuration.LOTTERYCODE)){
				return ChatActivity_Lottory.class;
			}else if(code.equals(Configuration.SYSADD_LOTTER_GIFT_CODE)){
			return ChatActivity_App.class;
			}
		}

		return null;
	}
}
