/*
 * Builds and sends the message broadcasts that BaseMsgBroadCastReceiver decodes. Every method puts
 * a "cmd" code, plus any payload, into one shared Intent and sends it through the application
 * context. The intent's action is the package name followed by ".msg", and setPackage limits
 * delivery to this package. The single instance is created when the class is first used, so
 * ApplicationVariable.INSTANCE.applicationContext must be set before then.
 */
package com.product.android.business.service;

import android.content.Intent;
import android.os.Bundle;

import com.product.android.business.ApplicationVariable;

public class SendBroadcastMsg {
	private static SendBroadcastMsg instance = new SendBroadcastMsg();
	/**
	 * Reused by every send; putExtras merges into the intent's existing extras, so "cmd" is
	 * replaced each time while keys added by earlier sends stay on it.
	 */
	private Intent intent = null;

	public SendBroadcastMsg() {
		intent = new Intent(ApplicationVariable.INSTANCE.applicationContext.getPackageName() + ".msg");
		intent.setPackage(ApplicationVariable.INSTANCE.applicationContext.getPackageName());
	}

	public static SendBroadcastMsg getInstance() {
		return instance;
	}

	public void sendNotifyIdentityExpired() {
		Bundle bundle = new Bundle();
		bundle.putInt("cmd", BroadcastCMD.OAPCMD_5502);
		intent.putExtras(bundle);
		ApplicationVariable.INSTANCE.applicationContext.sendBroadcast(intent);
	}

	/**
	 * 广播指定的命令编码
	 */
	public void sendNotifyProcessComplete(int command) {
		Bundle bundle = new Bundle();
		bundle.putInt("cmd", command);
		intent.putExtras(bundle);
		ApplicationVariable.INSTANCE.applicationContext.sendBroadcast(intent);
	}

	public void sendNotifyPhoneChangeMsg() {
		Bundle bundle = new Bundle();
		bundle.putInt("cmd", BroadcastCMD.CMD_85674);
		intent.putExtras(bundle);
		ApplicationVariable.INSTANCE.applicationContext.sendBroadcast(intent);
	}

	public void sendFriendRefreshBroadCast() {
		Bundle bundle = new Bundle();
		bundle.putInt("cmd", BroadcastCMD.CMD_89);
		intent.putExtras(bundle);
		ApplicationVariable.INSTANCE.applicationContext.sendBroadcast(intent);
	}

	public void sendGroupInfoChange(String modifyStr) {
		Bundle bundle = new Bundle();
		bundle.putInt("cmd", BroadcastCMD.GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED);
		// Reaches handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED inside the bundle under "str".
		bundle.putString("str", modifyStr);
		intent.putExtras(bundle);
		ApplicationVariable.INSTANCE.applicationContext.sendBroadcast(intent);
	}

	public void showToast(String msgData) {
		Bundle bundle = new Bundle();
		// 2000 is the code the receiver turns into a toast of "msgData" without calling back.
		bundle.putInt("cmd", 2000);
		bundle.putString("msgData", msgData);
		intent.putExtras(bundle);
		ApplicationVariable.INSTANCE.applicationContext.sendBroadcast(intent);
	}

	public void sendNotifyMsg() {
		Bundle bundle = new Bundle();
		bundle.putInt("cmd", BroadcastCMD.CMD_31);
		intent.putExtras(bundle);
		ApplicationVariable.INSTANCE.applicationContext.sendBroadcast(intent);
	}

	/**
	 * 通知删除群
	 */
	public void sendNotifyRemoveGroup(long gid) {
		Bundle bundle = new Bundle();
		bundle.putInt("cmd", BroadcastCMD.CMD_REMOVE_GROUP);
		// Delivered inside the bundle passed to handler_CMD_RemoveGroup.
		bundle.putLong("gid", gid);
		intent.putExtras(bundle);
		ApplicationVariable.INSTANCE.applicationContext.sendBroadcast(intent);
	}

	public void sendNotifyGroupMemberRefreshStatus() {
		Bundle bundle = new Bundle();
		// This code makes the receiver call handler_CMD_RemoveGroup.
		bundle.putInt("cmd", BroadcastCMD.CMD_REMOVE_GROUP);
		intent.putExtras(bundle);
		ApplicationVariable.INSTANCE.applicationContext.sendBroadcast(intent);
	}

	public void sendNotifySignChance() {
		Bundle bundle = new Bundle();
		// This literal equals BroadcastCMD.CMD_30010, so the receiver calls handler_CMD_30010.
		bundle.putInt("cmd", 30010);
		intent.putExtras(bundle);
		ApplicationVariable.INSTANCE.applicationContext.sendBroadcast(intent);
	}

}
