/*
 * Inspects each incoming IM message by content type before normal handling and decides whether to
 * swallow it: true stops it from reaching the chat screens, false lets it continue. Box messages
 * (193), backup messages (196) and type 202 return true, while other recognised types still return
 * false. Group events such as rename, leave, invite and admin change are turned into display
 * notices. Their common fields are copied by setDisplayMessageData, their text is rebuilt from
 * uids where needed, and they are sent through MessageDispatcher. App messages (100) are built by
 * a factory and prepared, and new-fan messages also notify the UI.
 */
package com.nd.android.u.commonInterfaceImpl;

import android.content.Context;
import android.util.Log;

import com.nd.android.u.ChatEntry;
import com.nd.android.u.bean4xy.DisplayMessage_Person_Source;
import com.nd.android.u.bean4xy.dynamicMessage.BaseGroupDynMsg;
import com.nd.android.u.bean4xy.dynamicMessage.DisplayMessage_DiscussionRenamed;
import com.nd.android.u.bean4xy.dynamicMessage.DisplayMessage_GroupRenamed;
import com.nd.android.u.bean4xy.dynamicMessage.DisplayMessage_InviteMembersToDiscussion;
import com.nd.android.u.bean4xy.dynamicMessage.DisplayMessage_InviteMembersToGroup;
import com.nd.android.u.bean4xy.dynamicMessage.DisplayMessage_MemberLeaveGroup;
import com.nd.android.u.bean4xy.dynamicMessage.DisplayMessage_NewGroupAdmin;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUiUtils.SendMessageUtil;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_NewFans;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_NewJuniorRequest;
import com.nd.android.u.controller.factory.AppMessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.controller.outInterface.IMessagePreProccess;
import com.product.android.commonInterface.chat.ChatGroup;

import ims.IMSdkEntry;
import ims.bean.NDMessage;

import org.json.JSONObject;

public class XYMessagePreProccessImpl implements IMessagePreProccess {

	// 消息预处理
	public boolean preProccess(NDMessage message) 
	{
		// The SDK context is needed to build group notices and to read string resources.
		Context context = IMSdkEntry.INSTANCE.context;
		ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();  // 当前用户uid
		switch (message.messageContentType)
		{
			case 100: // app message，如好友添加请求、消息提醒等
			{
				// The payload, sender, ids and createDate (narrowed to int) go to the factory;
				// only new-fan and junior-request results are prepared, and the case still returns
				// false.
				IMessageDisplay msg = AppMessageFactory.INSTANCE.createAppMessage(message.oriMessage, message.uidFrom, 
						(int)message.createDate, message.messageContentType, message.msgId, message.multiId);
				if (msg instanceof DisplayMessage_App_NewFans)
				{
					msg.prepareMessage();
					final DisplayMessage_App_NewFans dMsg = (DisplayMessage_App_NewFans)msg;
		    		// prepareMessage runs first, so the uid and description read from dMsg are
		    		// filled before the UI is notified.
		    		ChatEntry.INSTANCE.chatCallOtherModel_UI.notifyNewFans(dMsg.uid, dMsg.msgDesc);
				}
				else if (msg instanceof DisplayMessage_App_NewJuniorRequest) // 专属通讯录申请消息
				{
					msg.prepareMessage();
				}
			}
				break;	
			case 193: // 盒子消息
	    	{
	    		// Box messages are passed on with 1000 and their own type 193, then consumed.
	    		SendMessageUtil.notifyOtherMessage(1000, 193, 
	    				message);
	    		return true;
	    	}
				
			case 196: // 聊天记录云端备份与恢复
				// Backup and restore messages are consumed with no further handling.
				return true;
				
			case 202:
				DisplayMessage_Person_Source person_Source = new DisplayMessage_Person_Source();
				setDisplayMessageData(person_Source, message);
				// Every generated notice gets setIsRead(0, false) before dispatch.
				person_Source.setIsRead(0, false);
				MessageDispatcher.getInstance().dispatchMessage(person_Source.getProccessInterface(), true);
				return true;  // 不让消息传入聊天界面
				
			case 10003: // 群组改名
		    {
				try 
				{
					// A rename without a usable name is dropped: a missing key throws and is
					// caught, and a blank value such as "  " fails the trim test, both returning
					// false with no notice.
					JSONObject jo = new JSONObject(message.oriMessage);
					String gname = jo.getString("gname");
					if(gname == null || gname.length() == 0 || gname.trim().equals(""))
					{
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
                    return false;
				}
				
				DisplayMessage_GroupRenamed msg_rename = null;
				// Discussion groups get the discussion-specific rename notice; every other group
				// type gets the plain group one.
				if (message.groupType == ChatGroup.getDiscussionGroupType())
				{
					msg_rename = new DisplayMessage_DiscussionRenamed(context, message.groupId, message.groupType);
				}
				else
				{
					msg_rename = new DisplayMessage_GroupRenamed(context, message.groupId, message.groupType);
				}				
				setDisplayMessageData(msg_rename, message);
				msg_rename.setIsRead(0, false);
		       
				MessageDispatcher msgDispatcher = MessageDispatcher.getInstance();
				msgDispatcher.dispatchMessage(msg_rename.getProccessInterface(), true);
		    	break;
		    }
				
			case 10004: // 群组成员主动发起退群消息
	    	{
				// Only groupType 0 produces a leave notice; other types fall through to false with
				// nothing dispatched.
				if(message.groupType == 0) // 普通群
				{
					DisplayMessage_MemberLeaveGroup msg_leave = new DisplayMessage_MemberLeaveGroup(context, message.groupId, message.groupType);
					setDisplayMessageData(msg_leave, message);
					msg_leave.setIsRead(0, false);
					
					MessageDispatcher msgDispatcher = MessageDispatcher.getInstance();
					msgDispatcher.dispatchMessage(msg_leave.getProccessInterface(), true);
				}
				
		    	break;
	    	}
				
			case 10005: // 通知群邀请其他成员
		    {
				BaseGroupDynMsg msg_add = null;
				if (message.groupType == ChatGroup.getDiscussionGroupType()) // 讨论组
				{
					msg_add = new DisplayMessage_InviteMembersToDiscussion(context, message.groupId, message.groupType);
				}
				else
				{
					msg_add = new DisplayMessage_InviteMembersToGroup(context, message.groupId, message.groupType);
				}
				setDisplayMessageData(msg_add, message);
		    	msg_add.object = message.object;
		    	String data = "";
		    	
		    	// The invited uids must arrive as a long[] in object; otherwise no notice is sent.
		    	if (msg_add.object != null && msg_add.object instanceof long[])
		    	{
		    		long[] uids = (long[])msg_add.object;
		    		
		    		for (int i = 0;i < uids.length; i++)
		    		{
		    			// Names are joined with "、", so uids {1, 2, 3} become "A、B、C", and this
		    			// list replaces the original message text.
		    			data += ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uids[i]);
		    			
		    			if (i != uids.length - 1)
		    			{
		    				data += "、";
		    			}
		    		}
		    		
		    		msg_add.setOriMessage(data);
		    		Log.d("@@", "uidFrom="+ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(msg_add.uidFrom)+
		    				"  uidTo="+msg_add.getOriMessage());
		    		msg_add.setIsRead(0, false);
	    			
	    			MessageDispatcher msgDispatcher = MessageDispatcher.getInstance();
	    			msgDispatcher.dispatchMessage(msg_add.getProccessInterface(), true);
		    	}
		    	
		    	break;
		    }
			
			case 10009: // 群管理员变更
	    	{
	    		DisplayMessage_NewGroupAdmin msg_new_admin = new DisplayMessage_NewGroupAdmin(context, message.groupId, message.groupType);
	    		setDisplayMessageData(msg_new_admin, message);
	    		msg_new_admin.object = message.object;
	    		msg_new_admin.optType = message.optType;
	    		
	    		String data = "";
	    		String displaymessage = "";
	    		boolean isNullmessage = true; //是否为空消息
	    		// This string stands in for the current user's own name in the appointment list.
	    		String strYou = context.getString(R.string.new_group_admin_you2);
	    		
	    		switch(message.optType)
	    		{
	    			// For optType 2 a notice is built only when the current user is among the
	    			// removed uids; otherwise isNullmessage stays true and the message is dropped.
	    			case 2 : // 移除管理员
			    		if(msg_new_admin.object != null && msg_new_admin.object instanceof long[])
			    		{
			    			long uids[] = (long[])msg_new_admin.object;
			    			
			    			for(int i = 0;i < uids.length; i++)
				    		{
				    			if(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() == uids[i])
				    			{
				    				displaymessage = context.getString(R.string.you_are_removed_from_admin);
				    				msg_new_admin.setOriMessage(displaymessage);
				    				isNullmessage = false;
				    				break;
				    			}
				    		}
			    		}
			    		else
			    		{
			    			return false;
			    		}			    		
			    		break;
			    		
			    	case 8 : // 任命管理员
			    		if(msg_new_admin.object != null && msg_new_admin.object instanceof long[])
			    		{
			    			long uids[] = (long[])msg_new_admin.object;
			    			
			    			for(int i = 0;i < uids.length; i++)
				    		{
			    				// For optType 8 every appointee is listed, with the current user
			    				// shown as strYou; uids {me, 7} yield strYou + "、" + name of 7,
			    				// formatted into new_group_admin_other.
			    				if(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() == uids[i]) // 你被任命为群管理员
				    			{
				    				data += strYou;
				    			}
				    			else
				    			{				    				
				    				data += ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uids[i]);				    				
				    			}
				    			
				    			if(i != uids.length -1)
				    			{
				    				data += "、";
				    			}
				    		}
			    			
			    			displaymessage = context.getString(R.string.new_group_admin_other, data);
			    			msg_new_admin.setOriMessage(displaymessage);
			    			isNullmessage = false;
			    		}
			    		else
			    		{
			    			return false;
			    		}
			    		
			    		break;
			    		
			    	default:
			    		// Any admin change other than 2 or 8 is dropped without a notice.
			    		return false;
	    		}
	    		
	    		if(isNullmessage)
	    		{
	    			return false;
	    			
	    		}	    		
	    		
	    		msg_new_admin.setIsRead(0, false);
				
				MessageDispatcher msgDispatcher = MessageDispatcher.getInstance();
				msgDispatcher.dispatchMessage(msg_new_admin.getProccessInterface(), true);
	    		
		    	break;
	    	}
	    	
			default:
				break;
		}
		// Every case that breaks, including those that dispatched a notice, returns false, so the
		// original message also continues to normal handling.
		return false;
	}
	
	/**
	 * Copies the fields every display notice shares; type-specific data such as object or optType
	 * is set by the caller after this copy.
	 */
	private void setDisplayMessageData(IMessageDisplay dspMsg, NDMessage ndMsg) {
		dspMsg.setMessageContentType(ndMsg.messageContentType);
		dspMsg.setFromUid(ndMsg.uidFrom);
		dspMsg.setToUid(ndMsg.uidTo);
		dspMsg.setCreateDate(ndMsg.createDate);
		dspMsg.setOriMessage(ndMsg.oriMessage);
		dspMsg.setMsgId(ndMsg.msgId);
		dspMsg.setMultiId(ndMsg.multiId);
		dspMsg.setAckType(ndMsg.ackType);
	}
}
