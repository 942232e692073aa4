/*
 * Creates the display object for the new junior request code, and only while
 * Configuration.CONTACT_NEED_NEW_JUNIOR is on. The code constant comes from XYExtentConfig. Every
 * other code gives null. This creator supplies neither a list item view nor an activity: both of
 * those methods always return null.
 */
package com.nd.android.u.cloud.customapplication.appCreator;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_NewJuniorRequest;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.outInterface.IMessageCreator;
import com.product.android.business.config.Configuration;

/**
 * 小应用,主要是处理NEW_JUNIOR_REQUEST 
 */
public class MySeniorAppCreator implements IMessageCreator 
{
	public static final String NEW_JUNIOR_REQUEST = XYExtentConfig.CONTACT_NEW_JUNIOR_REQUEST_CODE;
	
	@Override
	public IMessageDisplay getMessageDisplay(int appId, String appCode) {
		// getMyApp returns either a fresh object or null, so the code and id are set only on a
		// real object.
		DisplayMessage_App myApp = getMyApp(appCode);
		
		if(myApp != null){
			myApp.appCode = appCode ;
			myApp.appId = appId ;
		}
		return myApp;
	}

	private DisplayMessage_App getMyApp(String appCode)
	{
		// The flag is tested first, so when it is off the app code is never compared and a null
		// code does not throw.
		if(Configuration.CONTACT_NEED_NEW_JUNIOR
				&& appCode.equals(NEW_JUNIOR_REQUEST))
		{
			return new DisplayMessage_App_NewJuniorRequest();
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
		// No list item view is offered for any message.
		return null;
	}

	@Override
	public Class<?> getDisplayClass(IMessageDisplay displayMessage) 
	{
		// No activity is offered for any message.
		return null;
	}
}
