/*
 * Chat screen for an app conversation, keyed by an app id and an app code. getParam rejects a
 * missing id or code, and when no name came with the intent it takes one from the app message or
 * from ChatEntry. Its header button opens a dialog that deletes the conversation's history.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.u.ChatEntry;
import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.factory.AppMessageFactory;
import com.nd.android.u.ui.activity.chat_config.DeleteHistoryDialog;
import com.product.android.utils.LogUtils;

public class ChatActivity_App extends BaseChatMessageActivity {
	private DeleteHistoryDialog mDialog;
	/**
	 * Zero selects the dialog's default constructor; any other value is passed to it as the hint.
	 */
	protected int delelteHistoryHint;
	@Override
	protected boolean getParam(Bundle bundle) {
		messageType = 3;
		generalId = bundle.getInt("APPID");
		// getInt yields 0 when APPID is absent, so a missing id is rejected here.
		if(generalId==0){
			LogUtils.e("CHAT", "appid is 0");
			finish();
			return false;
		}
		appcode = bundle.getString("APPCODE");
		if(TextUtils.isEmpty(appcode)){
			LogUtils.e("CHAT", "appcode is null");
			finish();
			return false;
		}
		
		// A name from the intent wins; only an empty one is looked up.
		if(TextUtils.isEmpty(name)){
			DisplayMessage_App chatMessage = (DisplayMessage_App) AppMessageFactory.INSTANCE.getAppMessage((int)generalId, appcode);
			if (chatMessage != null){
				this.name = chatMessage.getAppName(this);
			}else{
				this.name = ChatEntry.INSTANCE.chatCallOtherModel_UI.getAppName((int)generalId, appcode);
			}
		}
		return true;
	}
	
	@Override
	protected int getRightButtonRes() {
		return R.drawable.delete_title_bg;
	}
	
	@Override
	public void rightBtnHandle() {
		// The dialog is built once and reused, so later changes to delelteHistoryHint do not
		// affect it.
		if (mDialog == null){
			DisplayMessage_App appMessage = new DisplayMessage_App();
			appMessage.appId = (int) generalId;
			appMessage.appCode = appcode;
			if(delelteHistoryHint==0){
				mDialog = new DeleteHistoryDialog(this, appMessage);
			}else{
				mDialog = new DeleteHistoryDialog(this, appMessage, delelteHistoryHint);
			}
		}
		mDialog.show();
	}

}
