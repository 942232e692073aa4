/*
 * Maps small-app codes to display objects, list item views and activities. getMessageDisplay
 * creates the object for an app code through getMyApp and stamps it with the code and id.
 * getDisplayClass later reads that stored appCode back to pick the activity to open.
 * getMessageView chooses by the runtime type of the display object instead. Birthday codes come
 * from Configuration, and the other codes are the constants declared here. Codes with no match
 * give null.
 */
package com.nd.android.u.cloud.customapplication.appCreator;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.cloud.activity.friendRcmmnd.FriendRecommendActivity;
import com.nd.android.u.cloud.activity.mbless.BirthdayRemActivity;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_BirthdayBless;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_BirthdayRemind;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_Community;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_Friend;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_NewFans;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_Team;
import com.nd.android.u.cloud.customapplication.view.ChatListItemView_App_Team_Approval;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.outInterface.IMessageCreator;
import com.nd.android.u.tast.birthday.activity.BirthdayGiftGiverActivity;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_App;
import com.nd.android.u.ui.widge.ChatListItemView_App;
import com.product.android.business.config.Configuration;

/**
 * 小应用,主要是处理BirthdayRemind 
 */
public class MyAppCreator implements IMessageCreator 
{
	/**
	 * Compared with equals against the incoming app code; these strings must match the codes the
	 * messages arrive with.
	 */
	public static final String FRIEND_RECOMMAND = "1112" ;

	public static final String COMMUNITYCODE = "1113";
	
	public static final String NEW_FANS = "5060";
	
	public static final String TEAMCODE = "5061";
	
	@Override
	public IMessageDisplay getMessageDisplay(int appId, String appCode) {
		// An unknown code gives null, and null is returned without setting anything.
		DisplayMessage_App myApp = getMyApp(appCode);
		
		if(myApp != null){
			// Stores the code so that getDisplayClass can branch on it later; the id is stored
			// alongside it.
			myApp.appCode = appCode ;
			myApp.appId = appId ;
		}
		return myApp;
	}

	/**
	 * Checks the birthday codes first, then the constants declared in this class. The appCode must
	 * be non-null, because equals is called on it directly.
	 */
	private DisplayMessage_App getMyApp(String appCode)
	{
		if(appCode.equals(Configuration.BIRTHDAYREMINDCODE))
		{
			return new DisplayMessage_App_BirthdayRemind();
		}
		else if(appCode.equals(Configuration.GIFTGIVERCODE))
		{
			return new DisplayMessage_App_BirthdayBless();
		}
		else if(appCode.equals(FRIEND_RECOMMAND)){
			return new DisplayMessage_App_Friend() ;
		}else if(appCode.equals(NEW_FANS)){
			return new DisplayMessage_App_NewFans() ;
		}else if(appCode.equals(COMMUNITYCODE)){
			// Community messages are created here, but getDisplayClass has no branch for them;
			// CommunityMessageCreator supplies their activity.
			return new DisplayMessage_App_Community() ;
		}else if(appCode.equals(TEAMCODE)){
			return new DisplayMessage_App_Team() ;
		}
		
		return null;
	}

	@Override
	public IChatListItem getMessageView(Context context, IMessageDisplay data,
			boolean getParentOnly) {
		// Team messages get the approval view. Every other message, including null data, gets the
		// generic app view. The getParentOnly flag is not read.
		if(data instanceof DisplayMessage_App_Team){
			return new ChatListItemView_App_Team_Approval(context) ;
		}
		
		return new ChatListItemView_App(context);
	}

	@Override
	public Class<?> getDisplayClass(IMessageDisplay displayMessage)
	{
		// Anything that is not a DisplayMessage_App gives null. For app messages, appCode must
		// already be set (as getMessageDisplay does), or equals throws.
		if(displayMessage instanceof DisplayMessage_App)
		{
			String code = ((DisplayMessage_App)displayMessage).appCode;

			if(code.equals(Configuration.BIRTHDAYREMINDCODE))
			{
				return BirthdayRemActivity.class ;
			}
			else if(code.equals(Configuration.GIFTGIVERCODE))
			{
				return BirthdayGiftGiverActivity.class ;
			}
			else if(code.equals(FRIEND_RECOMMAND)){
				return FriendRecommendActivity.class ;
			}else if(code.equals(TEAMCODE)){
				// New fans and community codes have no branch here, so they fall through to null.
				return ChatActivity_App.class ;
			}
		}

		return null;
	}
}
