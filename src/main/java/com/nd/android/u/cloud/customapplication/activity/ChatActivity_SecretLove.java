/*
 * Chat screen for an app whose top-right settings button opens AppSettingActivity with the chat's
 * id, code and name.
 */
package com.nd.android.u.cloud.customapplication.activity;

import android.content.Intent;

import com.nd.android.u.oap.jmedu.R;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_App;

public class ChatActivity_SecretLove extends ChatActivity_App {
	@Override
	protected int getRightButtonRes() {
		return R.drawable.top_button_setting_selector;
	}
	@Override
	public void rightBtnHandle() {
		Intent intent = new Intent();
		// The keys must match the ones AppSettingActivity reads, and the id must be an int, since
		// getIntExtra would give 0 otherwise.
		intent.putExtra("APPID", (int)generalId);
		intent.putExtra("APPCODE", appcode);
		intent.putExtra("name", name);
		intent.setClass(this, AppSettingActivity.class);

		startActivity(intent);		
	}
}
