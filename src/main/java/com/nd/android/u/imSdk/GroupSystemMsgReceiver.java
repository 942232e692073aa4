/*
 * Receives group system notifications from the IM SDK and turns each into local side effects,
 * usually along with a system message for display. Most handlers first offer the message to
 * ChatInterfaceImpl.preProccessMessage and stop if it returns true; groupChangeInfo checks only
 * after forwarding, and groupMemberRefreshStatus does nothing. Per-member handlers walk a long[]
 * of uids in msg.object, ask the app model for a result for each uid and dispatch a system message
 * built by MessageFactory. notifyGroupDel is the shared teardown for losing a group: it clears
 * stored messages, drops the group from GroupLoginManager, broadcasts GROUP_DEL and logs the group
 * out, in that order.
 */
package com.nd.android.u.imSdk;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.u.allCommonUtils.FormatUtils;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.bean.DefaultGroup;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.observer.MessageDispatcher;

import ims.IMSdk;
import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.outInterface.IGroupSystemMsgNotify;
import ims.utils.IMLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/***  群系统消息 处理器 */
public class GroupSystemMsgReceiver implements IGroupSystemMsgNotify{
	/**
	 * JOIN_GROUP_ACCEPTED and JOIN_GROUP_INVITE_OTHER share the value 1, and JOIN_GROUP_JECTED and
	 * JOIN_GROUP_JOINTO_OTHER share 0, so the field being read decides which meaning applies.
	 */
	public static final int JOIN_GROUP_ACCEPTED = 1;
	public static final int GROUP_UPDATEMEMBERBYME = -1;
	public static final int JOIN_GROUP_INVITE_OTHER = 1;
	public static final int JOIN_GROUP_JECTED = 0;
	public static final int JOIN_GROUP_JOINTO_OTHER = 0;
	
	
	/**
	 * Applies one role change, taken from msg.optType, to every uid carried in msg.object.
	 */
	@Override
	public void groupAuthUpdate(NDMessage msg) {	
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
			return;
		if(msg.object==null) return;
		long[] uids;
		try{
			// A payload that is not a long[] throws ClassCastException, which the catch turns into
			// a silent return, so no uid is processed.
			uids = (long[])msg.object;
		}catch(Exception e){
			return;
		}
		
		// An empty array dispatches nothing.
		int len = uids.length;
		for(int i=0;i<len;i++){
			proccessEachAuthUpdate(msg,uids[i]);
		}

	}
	
	/**
	 * A null result from the app model means nothing is shown; otherwise the returned string
	 * becomes both the raw and the display text of a system message stamped with server time.
	 */
	private void proccessEachAuthUpdate(NDMessage msg,long uid){
        String gid = msg.groupId;
		int role = msg.optType;
        String resultCode = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.groupAuthUpdate(gid, uid, role);
        IMLogUtils.debug("groupAuthUpdate :" + resultCode);
        if (resultCode != null) {
            // The system message is requested with group type 0 whatever msg.groupType holds.
            IMessageDisplay message = MessageFactory.INSTANCE.getSystemMessage(gid,0);
            message.setMessageContentType(msg.messageContentType);
            message.setOriMessage(resultCode);
            message.setDisPlayContent(resultCode);
            message.setCreateDate(IMSdk.computeServertime());
            MessageDispatcher.getInstance().dispatchMessage(message.getProccessInterface(), false);
        }
	}
	
	/**
	 * With a uid array, every listed member is processed; without one, only the single target
	 * msg.uidTo is processed.
	 */
	@Override
	public void groupUpdateMember(NDMessage msg){
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
			return;
		if(msg.object!=null){
			long[] uids = (long[])msg.object;
			int len = uids.length;
			for(int i=0;i<len;i++){
				proccessEachMemberUpdate(msg,uids[i]);
				}
		}
		else {
			proccessEachMemberUpdate(msg,msg.uidTo);	
			}		
	}
	
	/**
	 * Only the exact result "DEL_MEMBER" leads to teardown and a kicked notice; any other result,
	 * null included, re-runs loginInit for the group so its member data is reloaded.
	 */
	private void proccessEachMemberUpdate(NDMessage msg,long uid){
		long optUid = msg.uidFrom; //操作者uid
		String gid = msg.groupId;
		int grouptype= msg.groupType;
		int optType=msg.optType;//0加入群，1群主推荐加入，-1,管理员自己决定加入
		String resultCode= ChatInterfaceImpl.INSTANCE.chatCallOtherModel.groupUpdateMember(gid, optUid, uid ,optType,grouptype);
		IMLogUtils.debug("groupUpdateMember :" + resultCode);
		if(resultCode!=null && resultCode.equals("DEL_MEMBER") ){//删除成员的时候，如果UID是我 提示被踢出群
				// Teardown runs before the notice is built, so the group's stored messages are
				// cleared first and the kicked notice is dispatched into the emptied conversation.
				notifyGroupDel(gid, grouptype);

                IMessageDisplay message = MessageFactory.INSTANCE.getSystemMessage(gid,0);
                message.setMessageContentType(msg.messageContentType);
                // Long.valueOf throws NumberFormatException for a non-numeric gid, while the group
                // name lookup below goes through FormatUtils.parseLong.
                message.setTypeId(Long.valueOf(gid));
                message.setFromUid(optUid);
				
                message.setCreateDate(IMSdk.computeServertime());
               String username = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(optUid);
                String groupName =ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getLocalGroupName(FormatUtils.parseLong(gid));
				Context context = IMSdkEntry.INSTANCE.context;
				// The format receives four values in this order: group name, group id, operator
				// name and operator uid; for example, group 1001 kicked by uid 42 yields
				// GROUP_KICKED filled with (name, "1001", operatorName, 42).
				String data = String.format(context.getString(ResMapper.INSTANCE.GROUP_KICKED),groupName, gid, username, optUid);
                message.setOriMessage(data);
				message.setDisPlayContent(data);
                MessageDispatcher.getInstance().dispatchMessage(message.getProccessInterface(), false);
	        }
		else{
		new DefaultGroup(gid, grouptype).loginInit();
		} 
	}
	
	

	/**
	 * Tears the group down, builds the dismissal notice with the server's createDate and ackType,
	 * tells the app model the group is gone, then dispatches with the flag set to true, as the
	 * approval handlers also do.
	 */
	@Override
	public void groupDismissed(NDMessage msg) {
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
			return;
		
		String gid = msg.groupId;
		int grouptype = msg.groupType;
        notifyGroupDel(gid, grouptype);
		
		IMessageDisplay message = MessageFactory.INSTANCE.getSystemMessage(gid,grouptype);
		message.setMessageContentType(msg.messageContentType);
				
		message.setCreateDate(msg.createDate);
        message.setAckType(msg.ackType);
        Context context = IMSdkEntry.INSTANCE.context;
        String formatString = context.getString(ResMapper.INSTANCE.GROUP_DISMISS);
        // gid must be numeric here; Long.valueOf throws otherwise, before any notice is
        // dispatched.
        String groupName =ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getLocalGroupName(Long.valueOf(gid));
		message.setOriMessage(String.format(formatString, groupName, Long.valueOf(gid)));
		message.setDisPlayContent(message.getOriMessage());
		
		IMLogUtils.debug("groupDismissed :" + message.getOriMessage());
        //通知客户端群不可用
		ChatInterfaceImpl.INSTANCE.chatCallOtherModel.groupDismessed(Long.valueOf(gid),grouptype);
		
        MessageDispatcher.getInstance().dispatchMessage(message.getProccessInterface(), true);
	}

	/***
	 * 收到主动退出通知
	 */
	@Override
	public void groupMsgQuit(NDMessage msg) {
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
			return;
		String gidStr = msg.groupId;
		// A quit notice without a group id is ignored.
		if(gidStr==null)
			return ;
		long uid = msg.uidFrom;
		long gid = Long.valueOf(gidStr);
		
        // The app model is told about every quit, whether by the current user or by another
        // member.
        ChatInterfaceImpl.INSTANCE.chatCallOtherModel.groupMsgQuit(gid, uid, msg.groupType);

		//如果是自己主动退出
		if(uid==ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid()){
			notifyGroupDel(gidStr, msg.groupType);
		}
        String applierName = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uid);
        String groupName =ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getLocalGroupName(gid);
        Resources resources = IMSdkEntry.INSTANCE.context.getResources();
        // The member-quit text is built first and replaced below when the quitter is the current
        // user; for example, if uid equals getOapUid(), GROUP_SELF_QUIT is filled with (groupName,
        // gid) instead of (applierName, uid, groupName, gid).
        String data = String.format(resources.getString(ResMapper.INSTANCE.GROUP_MEMBER_QUIT), applierName,uid,groupName,gid);
        IMessageDisplay message = MessageFactory.INSTANCE.getSystemMessage(gidStr,0);
        if(uid == ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid()){
            data = String.format(resources.getString(ResMapper.INSTANCE.GROUP_SELF_QUIT), groupName, gid);               	
        }


		// This removal runs for every quit, not only the current user's; for a self-quit,
		// notifyGroupDel has already done it once.
		GroupLoginManager.INSTANCE.remove(gidStr);
        message.setMessageContentType(msg.messageContentType);
        message.setFromUid(uid);
        message.setOriMessage(data);
        // Stamped with computed server time rather than msg.createDate.
        message.setCreateDate(IMSdk.computeServertime());
        message.setDisPlayContent(data);
        message.isRead();

        IMLogUtils.debug("groupMsgQuit :" + data);
        MessageDispatcher.getInstance().dispatchMessage(message.getProccessInterface(), false);

	}

    /** 表示自己已经退出该群组之类的请求 */
    public static void notifyGroupDel(String gid, int groupType) {
    	
        // Clears every stored message of the group conversation before anything else, so views
        // that react to GROUP_DEL already see an empty history.
        IMessageDisplay groupMsg = MessageFactory.INSTANCE.getGroupMessage(gid, groupType);
        groupMsg.getProccessInterface().deleteAllMessage();

        GroupLoginManager.INSTANCE.remove(gid);
				
        // Listeners receive the group id in obj and the group type in arg1 under GROUP_DEL.
        Message msg = new Message();
        msg.what = MessageConst.ChatNotify.GROUP_DEL;
        msg.obj = gid;
        msg.arg1 = groupType;
        MessageDispatcher.getInstance().notifyOtherMessage(1, msg);

        IMLogUtils.debug("notifyGroupDel :");
    	
    	// Logout comes last, after local state and listeners have been updated.
    	new DefaultGroup(gid, groupType).logout();
    	
    }
    


	@Override
	public void groupToApprovalMember(NDMessage msg) {
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
			return;
		
		// A group id that parses to 0 is dropped before any message is built.
		if(FormatUtils.parseLong(msg.groupId)==0) return;

		IMessageDisplay message = MessageFactory.INSTANCE.getSystemMessage(msg.groupId,msg.groupType);		
		message.setMessageContentType(msg.messageContentType);
		
		message.setFromUid(msg.uidFrom);
		// msgId, createDate and ackType are copied from the server message rather than generated
		// locally, unlike the member-update and quit notices.
		message.setMsgId(msg.msgId);
		message.setCreateDate(msg.createDate);
		message.setAckType(msg.ackType);
		// When object is null, the raw text is left unset and the debug line logs whatever
		// getOriMessage returns.
		if(msg.object!=null)
			message.setOriMessage(msg.object.toString());
		
		IMLogUtils.debug("groupToApprovalMember :" + message.getOriMessage());
		MessageDispatcher.getInstance().dispatchMessage(message.getProccessInterface(), true);
	}
		
		@Override
		public void groupApprovalMember(NDMessage msg) {
			if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
				return;
			
			if(FormatUtils.parseLong(msg.groupId)==0) return;
					
			
			// The group list refresh is requested before the notice is built and dispatched.
			requestRefreshGroupListView(msg);
			
			IMessageDisplay message = MessageFactory.INSTANCE.getSystemMessage(msg.groupId,msg.groupType);		
			message.setMessageContentType(msg.messageContentType);
			
			message.setFromUid(msg.uidFrom);
			message.setToUid(msg.uidTo);
			message.setMsgId(msg.msgId);
			
			message.setCreateDate(msg.createDate);
			message.setAckType(msg.ackType);
			if(msg.object!=null)
				message.setOriMessage(msg.object.toString());
			
			IMLogUtils.debug("groupApprovalMember :" + message.getOriMessage());
			MessageDispatcher.getInstance().dispatchMessage(message.getProccessInterface(), true);
		}
		
		/**
		 * Only a JSONObject payload triggers the refresh; approvalResult 1 maps to code 201, and
		 * any other value maps to 0. A missing key throws JSONException, which is caught, and 0 is
		 * still passed; for example, {"approvalResult":1} passes 201 and {"approvalResult":0}
		 * passes 0.
		 */
		public void requestRefreshGroupListView(NDMessage msg){
			if(msg.object instanceof JSONObject){
				JSONObject jo = (JSONObject)msg.object;
				int code = 0;
				try {
					int status = jo.getInt("approvalResult");
					if(status==1)
						code = 201;
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
				ChatInterfaceImpl.INSTANCE.chatCallOtherModel.joinGroup(msg.groupId, msg.groupType, code);
			}
		}


	@Override
	public void joinGroup(NDMessage msg) {
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
			return;
		IMLogUtils.debug("joinGroup :" + msg.groupId+","+msg.groupType+","+msg.optType);
		// msg.optType is passed straight through as the code, whereas requestRefreshGroupListView
		// passes 0 or 201 to the same model method.
		ChatInterfaceImpl.INSTANCE.chatCallOtherModel.joinGroup(msg.groupId, msg.groupType, msg.optType);
	}


	@Override
	public void groupMemberRefreshStatus(Bundle bundle) {
	}


	/*
	 * 群信息改变通知
	 */
	@Override
	public void groupChangeInfo(NDMessage msg) {
		// The app model is updated before preprocessing, so the change is applied even when
		// preProccessMessage would claim the message.
		IMLogUtils.debug("groupChangeInfo :" + msg.groupId+","+msg.groupType+","+msg.oriMessage);
		ChatInterfaceImpl.INSTANCE.chatCallOtherModel.groupChangeInfo(msg.groupId, msg.groupType, msg.oriMessage);
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
			return;
	}


	@Override
	public void depMemberChangeNotifi(NDMessage msg) {
		//接收组织架构变化通知
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
			return;
		
	    // An empty or null payload is ignored without parsing.
	    if(TextUtils.isEmpty(msg.oriMessage))
	    	return;
	    try{
	        JSONObject notifyJson = new JSONObject(msg.oriMessage);
	        if(notifyJson != null ){// cmd = 6 表示组织架构变化，timestamp 为变化时间
	        	// Only cmd 6 with a positive timestamp reaches the model; for example,
	        	// {"cmd":6,"timestamp":0} and {"cmd":5,"timestamp":99} both do nothing, because
	        	// optInt and optLong return 0 for missing keys.
	        	int cmdType = notifyJson.optInt("cmd");
	        	if(cmdType == 6 ){
					long lv = notifyJson.optLong("timestamp");	
					if(lv > 0)
						ChatInterfaceImpl.INSTANCE.chatCallOtherModel.depMemberChangeNotifi( );		    			
	        	}		    		
	        }
	    }catch (JSONException e) {	    		
	        // Malformed JSON is only printed; no notification is raised.
	        e.printStackTrace();	    		
	    }
	}	
	
}
