/*
 * Gives an app message its display name by asking the UI bridge of ChatEntry to look it up by
 * appId and appCode.
 */
package com.nd.android.u.bean4xy;

import android.content.Context;

import com.nd.android.u.ChatEntry;
import com.nd.android.u.controller.bean.message.BaseDisplayMessage_App;

/**
 * 应用消息: an app message whose name comes from the app list of the contacts module.
 */
public class DisplayMessage_App extends BaseDisplayMessage_App {

	@Override
	public String getAppName(Context context) {
		return ChatEntry.INSTANCE.chatCallOtherModel_UI.getAppName(appId, appCode);
	}
}
