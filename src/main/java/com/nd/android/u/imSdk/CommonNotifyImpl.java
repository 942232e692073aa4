/*
 * Receives IM SDK callbacks through ICommonNotify and forwards them. Configuration values go into
 * ChatConfiguration and ChatGlobalVariable, session events go to chatCallOtherModel, and group
 * login goes to GroupLoginManager. The main path is notifyMessageSendResult, which turns the SDK's
 * NDMessage into a display item, records the send outcome on it and notifies. When the item's
 * generate id contains "<>", proccessTrans also reloads and dispatches the original message that
 * the id points to.
 */
package com.nd.android.u.imSdk;

import android.text.TextUtils;

import com.nd.android.u.allCommonUtils.FormatUtils;
import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatConfiguration;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.factory.AppMessageFactory;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.controller.utils.CommonUtils;

import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.outInterface.ICommonNotify;

public class CommonNotifyImpl implements ICommonNotify{

	@Override
	public void setSFSFromLBS(String sfs){
		ChatConfiguration.INSTANCE.SFSLBS = sfs;
	}

	@Override
	public void setExpiredSid() {
		ChatInterfaceImpl.INSTANCE.chatCallOtherModel.setExpiredSid();
	}

	@Override
	public void notifyOffline(boolean connected) {
		ChatInterfaceImpl.INSTANCE.chatCallOtherModel.notifyOffline(connected);
	}
	
	@Override
	public void notifyIdentityExpired(boolean expired) {
		ChatInterfaceImpl.INSTANCE.chatCallOtherModel.notifyIdentityExpired(expired);
	}
	
	@Override
	public void loginAllGroup() {
		GroupLoginManager.INSTANCE.loginAllGroup(true);
	}

	@Override
	public void notifyMessageSendResult(NDMessage message) {
		if(message != null){
			IMessageDisplay msgItem = null;
			if(message instanceof IMessageDisplay){
				msgItem = (IMessageDisplay) message;
			}
			else{
				int category = 0;
				// Without a generate id, the category comes from messageTypeMap keyed by
				// message.object; a null or unregistered object drops the result with no log.
				if(TextUtils.isEmpty(message.generateId)){
					category = 0;
					if(message.object != null && ChatGlobalVariable.getInstance().messageTypeMap.containsKey(message.object)){
						category = ChatGlobalVariable.getInstance().messageTypeMap.get(message.object);
					}
					else{
						return;
					}
				}else{
					category = CommonUtils.getCategoryFromGenerateId(message.generateId);
				}				
							
				IDbOperation db = ChatDaoFactory.getInstance().get(category);
				if(db == null){
					LogUtils.e("CHAT", "unknow message type by dboperation:"+category);
					return;
				}
				
				// The item is built for the message's group id and type; with the DAO check above,
				// any missing piece logs and returns before a flag is set.
				msgItem = MessageFactory.INSTANCE.getMessage(category, message.groupId, message.groupType);
				if(msgItem == null){
					LogUtils.e("CHAT", "unknow message type by message"+category);
					return;
				}
				// Loads the stored row matching wseq into the new item; on false nothing is
				// updated or notified.
				if(!db.getLastMessageBywseq(msgItem.getDbOperationSupport(), message.wseq)){
					LogUtils.e("CHAT", "getLastMessageBywseq failed:"+message.wseq);
					return;
				}
			}
			
			// 2 发送失败，0 发送成功
			int extraFlag = 2;
			// Flag 0 means sent and 2 means failed; msgId is copied only on success because on
			// failure it is read as a status code, as the 404 check shows.
			if(message.isSuccess){
				msgItem.setMsgId(message.msgId);
				extraFlag = 0;
			}else{
				if(message.msgId == 404 && !TextUtils.isEmpty(message.groupId)){//群没找到,重新登录
					GroupLoginManager.INSTANCE.reloginAllGroup();
					LogUtils.e("CHAT", "send message fail and relogin:"+message.groupId+","+message.groupType);
					LogUtils.writeLogToFile(IMSdkEntry.INSTANCE.context, "send message fail and relogin:"+message.groupId+","+message.groupType);
				}
			}
			//特殊处理
			if(msgItem.getGenerateId().contains("<>")){
				proccessTrans(msgItem.getGenerateId(), message.isSuccess);
			}
			msgItem.setExtraflagAndNotify(extraFlag);
		}
	}
	
	private void proccessTrans(String generateId, boolean isSuccess) {
		int sendState = MessageConst.MessageState.SEND_FAIL;// 发送失败
		// For example, a<>b<>7<>c gives original id b, app id 7 and app code c; any other part
		// count skips the update without a notification.
		String[] strbreak = generateId.split("<>");
		if(strbreak.length == 4 ){	
			String oriMessageId = strbreak[1];
			final int appId = FormatUtils.parseInt(strbreak[2]);
			final String appCode = strbreak[3];		
			IMessageDisplay msg = AppMessageFactory.INSTANCE.getAppMessage(appId, appCode);
			msg.setGenerateId(oriMessageId);
			//读取主消息
			if(!ChatDaoFactory.getInstance().get(3).getData(msg.getDbOperationSupport())){
				LogUtils.e("CHAT", "get nd coin trans message fail:"+oriMessageId);
				return;
			}
			if(isSuccess)
			{
				sendState = MessageConst.MessageState.SEND_SUCCESS;// 发送成功
			}
			
			if(isSuccess)
			{
				msg.setIsRead(1, true);
			}else
			{

				msg.setIsRead(0, false);
			}
			
			//通知UI
			MessageDispatcher.getInstance().notifyMessageStateChanged(msg, sendState);
		}		
	}

	@Override
	public void setLocalMultiId(long local_multi_id) {
		ChatGlobalVariable.getInstance().loacl_multi_id = local_multi_id;
	}

}
