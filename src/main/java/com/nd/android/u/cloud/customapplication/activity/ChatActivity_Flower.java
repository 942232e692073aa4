/*
 * Chat screen for flower messages. When the screen resumes, every unread award message in the
 * loaded list is marked read and saved. Then one notification is dispatched that carries the last
 * such message found.
 */
package com.nd.android.u.cloud.customapplication.activity;

import android.os.Bundle;
import android.os.Message;

import com.nd.android.u.chat.R;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_Flower;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_App;

import java.util.List;

/** 鲜花红包的 */
public class ChatActivity_Flower extends ChatActivity_App
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the confirmation text used when clearing history; it is set after
		// super.onCreate has run.
		delelteHistoryHint = R.string.chat_confirm_clear_flower;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		DisplayMessage_App_Flower needSend = null;//需要通知的消息
		List<IMessageDisplay> listData = mMessageListFragment.getData();
		if(listData != null){
			int size = listData.size();
			for(int i=0 ;i<size;i++){
				// Every item is cast to DisplayMessage_App_Flower, so any other message type in
				// the list would throw ClassCastException.
				DisplayMessage_App_Flower msg = (DisplayMessage_App_Flower)listData.get(i);
				if(msg.flowerDataType == DisplayMessage_App_Flower.FLOWER_DATA_TYPE_AWARD && !msg.isRead()){//未读
					needSend = msg;
					msg.isRead = 1;
					msg.getProccessInterface().saveToDb();
				}
			}
		}
		
		// Only one notification is sent, even if several awards were marked read, and it carries
		// the last of them.
		if(needSend != null){
			Message msg = new Message();
			msg.what = 20;
			msg.obj = needSend;
			MessageDispatcher.getInstance().notifyOtherMessage(3, msg);
		}
		
	}

	
}
