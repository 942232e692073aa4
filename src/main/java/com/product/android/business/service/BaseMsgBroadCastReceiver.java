/*
 * Receives the app's message broadcasts, reads the integer "cmd" extra and calls the one
 * ReceiveCallback method tied to that code. SendBroadcastMsg builds the matching intents. Code
 * 2000 is handled here instead: its "msgData" string is shown as a toast with the constructor's
 * context. Codes 10003, 11009 and 49156 pass the whole extras bundle on, and 12000 picks an
 * overload by whether a "url" extra is present. A missing or unknown code reaches the default
 * branch and does nothing.
 */
package com.product.android.business.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.android.utils.ToastUtils;

/**
 * 基目的广播接收器类
 */
public class BaseMsgBroadCastReceiver extends BroadcastReceiver {
	/**
	 * Extras of the broadcast being handled; replaced on every onReceive call and read by the 2000
	 * case and by the handlers that take a bundle.
	 */
	private Bundle bundle;
	/**
	 * May be null, in which case every code except 2000 is ignored.
	 */
	private ReceiveCallback mCallBack;
	/**
	 * Used only for the toast in case 2000, in place of the context passed to onReceive.
	 */
	private Context mContext;

	public BaseMsgBroadCastReceiver(ReceiveCallback callBack,Context context) {
		mContext = context;
		mCallBack = callBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		bundle = intent.getExtras();
		int receiveCmd = 0;
		// Without a "cmd" extra, receiveCmd stays 0, which matches no case.
		if(bundle.containsKey("cmd")){
			// A "cmd" stored as a non-int type also yields the default 0 here.
			receiveCmd = intent.getIntExtra("cmd",0);
		}
		switch (receiveCmd) {
		// The literal 635 has no BroadcastCMD constant.
		case 635:
			if(mCallBack != null){
				mCallBack.handler_CMD_635();
			}
			break;
		case BroadcastCMD.OAPCMD_5502:
			if(mCallBack != null){
				mCallBack.handler_CMD_5502();
			}
			break;
		case BroadcastCMD.CMD_SHOWLEFT:
			if(mCallBack != null){
				mCallBack.handler_CMD_SHOWLEFT();
			}
			break;
		case BroadcastCMD.CMD_SHOWRIGHT:
			if(mCallBack != null){
				mCallBack.handler_CMD_SHOWRIGHT();
			}
			break;
		case BroadcastCMD.CMD_SUGGEST:
			if(mCallBack != null){
				mCallBack.handler_CMD_Suggest();
			}
			break;
		case BroadcastCMD.CMD_30010:
			if(mCallBack != null){
				mCallBack.handler_CMD_30010();
			}
			break;
		case BroadcastCMD.CMD_30011:
			if(mCallBack != null){
				mCallBack.handler_CMD_30011();
			}
			break;
		case BroadcastCMD.CMD_x20000:
			if(mCallBack != null){
				mCallBack.handler_CMD_x20000();
			}
			break;
		case BroadcastCMD.CMD_x20002:
			if(mCallBack != null){
				mCallBack.handler_CMD_x20002();
			}
			break;
		case BroadcastCMD.CMD_x20003:
			if(mCallBack != null){
				mCallBack.handler_CMD_x20003();
			}
			break;
		case BroadcastCMD.CMD_GETAPPINFO:
			if(mCallBack != null){
				mCallBack.handler_CMD_GETAPPINFO();
			}
			break;
		case BroadcastCMD.CMD_x20004:
			if(mCallBack != null){
				mCallBack.handler_CMD_x20004();
			}
			break;
		case BroadcastCMD.CMD_x20005:
			if(mCallBack != null){
				mCallBack.handler_CMD_x20005();
			}
			break;
		case BroadcastCMD.CMD_16:
			if(mCallBack != null){
				mCallBack.handler_CMD_16();
			}
			break;
		case BroadcastCMD.CMD_33:
			if(mCallBack != null){
				mCallBack.handler_CMD_33();
			}
			break;
		case BroadcastCMD.CMD_12000:
			if(mCallBack != null){
				// hasExtra is true even when "url" was put with a null value, so the one-argument
				// overload can receive null.
				if(intent.hasExtra("url")){
					mCallBack.handler_CMD_12000(intent.getStringExtra("url"));
				}else{
					mCallBack.handler_CMD_12000();
				}
			}
			break;
		case BroadcastCMD.CMD_53:
			if(mCallBack != null){
				mCallBack.handler_CMD_53();
			}
			break;
		case BroadcastCMD.CMD_85674:
			if(mCallBack != null){
				mCallBack.handler_CMD_85674();
			}
			break;
		// Sent by SendBroadcastMsg.showToast; it needs no callback, so the toast shows even when
		// mCallBack is null, and nothing shows if "msgData" is absent.
		case 2000:
			if(bundle.containsKey("msgData")){
				ToastUtils.display(mContext, bundle.getString("msgData"));
			}
			break;
		case BroadcastCMD.CMD_31:
			if(mCallBack != null){
				mCallBack.handler_CMD_31();
			}
			break;
		// From sendNotifyRemoveGroup the bundle carries the group id under "gid".
		case BroadcastCMD.CMD_REMOVE_GROUP:
			if(mCallBack != null){
				mCallBack.handler_CMD_RemoveGroup(bundle);
			}
			break;
		// sendGroupInfoChange puts the changed text under "str" in this bundle.
		case BroadcastCMD.GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED:
			if(mCallBack != null){
				mCallBack.handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED(bundle);
			}
			break;
		case BroadcastCMD.CMD_39:
			if(mCallBack != null){
				mCallBack.handler_CMD_39();
			}
			break;
		case BroadcastCMD.CMD_119:
			if(mCallBack != null){
				mCallBack.handler_CMD_119();
			}
			break;
		case BroadcastCMD.CMD_49156:
			if(mCallBack != null){
				mCallBack.handler_CMD_49156(bundle);
			}
			break;
		case BroadcastCMD.CMD_89:
			if(mCallBack != null){
				mCallBack.handler_CMD_89();
			}
			break;
		case BroadcastCMD.CMD_36864:
			if(mCallBack != null){
				mCallBack.handler_CMD_36864();
			}
			break;
		case BroadcastCMD.CMD_51:
			if(mCallBack != null){
				mCallBack.handler_CMD_51();
			}
			break;
		default:
			break;

		}
	}
}
