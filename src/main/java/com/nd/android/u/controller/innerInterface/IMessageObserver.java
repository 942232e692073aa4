package com.nd.android.u.controller.innerInterface;

import android.os.Message;

/**
 * Receives message events for the UI.
 */
public interface IMessageObserver {

	/**
	 * 只有新增数据：发送消息，消息通知<br>
	 * 有新增数据和请求结果通知
	 * 
	 * @param message
	 */
	void onSendNewMessage(IMessageDisplay message);

	/**
	 * 只有新增数据：接收消息
	 * 
	 * @param displayMessage
	 */
	void onReceiveMessage(IMessageDisplay displayMessage);

	/**
	 * 通知数据库状态改变，通常还需要界面的状态或者提示，比如删除消息
	 * 
	 * @param message
	 * @param type 
	 */
	void onMessageStateChanged(IMessageDisplay message, int type);

	/**
	 * 消息数据更新，可能是消息内容更新、有新消息等
	 * 
	 * @param msg
	 */
	void onOtherMessageNotify(Message msg);

}
