/*
 * Callback that delivers a group's message-receiving setting as an int.
 */
package com.product.android.commonInterface.chat;

public interface IGroupReceiveSettingListener {

	// 回调群消息接收设置
	void getPermission(int permission);
}
