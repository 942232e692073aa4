/*
 * Turns incoming group-message callbacks into display messages and hands each one to
 * MessageDispatcher together with a notify flag. Each handler first offers the message to
 * preProccessMessage and stops if it returns true. The text, audio and share-file handlers then
 * read the user's receive setting for the group: 0 drops the message, 2 delivers it without
 * notification, and any other value notifies. createGroupMessage builds the common fields, and
 * each handler adds its own. Audio and share-file messages also get a URL from a share-file
 * interface.
 */
package com.nd.android.u.imSdk;

import android.text.TextUtils;

import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.factory.AppMessageFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.factory.ShareFileFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IShareFile;
import com.nd.android.u.controller.observer.MessageDispatcher;

import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.outInterface.IGroupMsgNotify;
import ims.utils.IMLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMessageReceiver implements IGroupMsgNotify {

	@Override
	public void receiveTextMessage(NDMessage msg) {
		// A true result means the message was handled elsewhere, so nothing more happens.
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg)){
			return;
		}
		
		long localMultiId = ChatGlobalVariable.getInstance().loacl_multi_id;
		
	    long mult_id = msg.multiId;
	    long sender_ptid	= msg.uidFrom;
	    
	    String log = "receive message:"+msg.oriMessage +",uidFrom="+msg.uidFrom
	    		+",type="+msg.messageType+",msgid="+msg.msgId+",mulptid="+msg.multiId;
	    IMLogUtils.debug(log );
	    
	    // A message from the current user whose multiId equals the stored local one is only logged
	    // and written to the log file, never dispatched.
	    if(mult_id == localMultiId && ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() == sender_ptid){
	    	LogUtils.e("IMS_ERROR", "same mult_id");
	    	
	    	String str = "server mult_id="+mult_id + ",localMultiId="+localMultiId;
	    	LogUtils.writeLogToFile(IMSdkEntry.INSTANCE.context, str);
	    }else{
	    	String groupKey		= msg.groupId;
			int groupType		= msg.groupType;
		    int groupMsgType	= msg.messageContentType;
		    long msgTime		= msg.createDate;
		    String msgData		= msg.oriMessage;
		    long msgid			= msg.msgId;

		    // There is no break after case 2, but it is the last case, so nothing falls through.
		    int setgrouptype = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getGroupMsgReceiveType(groupKey);
		    boolean issendnotify = true;
		    switch(setgrouptype){
		    case 0:
		    	return;
		    case 2:
		    	issendnotify = false;
		    }
		    IMessageDisplay message = createGroupMessage( groupType,  groupKey,  sender_ptid,  groupMsgType,  msgTime,  msgData,  msgid,  mult_id, msg.ackType);
		    
		    // Messages sent by the current user never raise a notification, whatever the group
		    // setting.
		    if(sender_ptid == ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid()){
		    	issendnotify = false;
		    }
		    
		    MessageDispatcher.getInstance().dispatchMessage(message.getProccessInterface(), issendnotify);
	    }
	}

	@Override
	public void receiveAudioMessage(NDMessage msg) {
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg)){
			return;
		}
		
		long localMultiId = ChatGlobalVariable.getInstance().loacl_multi_id;
		
	    long mult_id = msg.multiId;
	    long sender_ptid	= msg.uidFrom;
	    
    	// The same check as for text messages, inverted: a matching message is dropped silently,
    	// with no log.
    	if(mult_id != localMultiId || ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() != sender_ptid){
		    String gid		= msg.groupId;
		    int groupType	= msg.groupType;
		    
		    int setgrouptype = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getGroupMsgReceiveType(gid);
		    boolean issendnotify = true;
		    switch(setgrouptype){
		    case 0:
		    	return;
		    case 2:
		    	issendnotify = false;
		    }
		    
		    // Content type 3 picks the share-file interface and becomes the message content type,
		    // and the resulting URL is stored as both the message body and its url.
		    int msg_type = 3;
		    String fileOwner	= msg.fileOwner;
		    String fkey			= msg.fKey;
		    
		    IShareFile shareFile = ShareFileFactory.INSTANCE.getShareFileInterface(1,msg_type);
		    String url = shareFile.getShareFileUrl(fkey, fileOwner, msg_type);
		    
		    long msg_time		= msg.createDate;
		    long msgid			= msg.msgId;
		    long multid			= msg.multiId;
		    
		    IMessageDisplay message = createGroupMessage( groupType,  gid,  sender_ptid,  msg_type,  msg_time,  url,  msgid,  multid, msg.ackType);
		    message.setToUid(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());
		    message.setUrl(url);
		    message.setFkey(fkey);
		    message.setAckType(msg.ackType);
		    message.setDuration(msg.duration);
		    MessageDispatcher.getInstance().dispatchMessage(message.getProccessInterface(), issendnotify);
	    }
	}


	@Override
	public void receiveShareFileMessage(NDMessage msg) {
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg)){
			return;
		}
		
		boolean issendnotify = true;
	    
	    String gid		= msg.groupId;
	    
	    int setgrouptype = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getGroupMsgReceiveType(gid);
	    switch(setgrouptype){
	    case 0:
	    	return;
	    case 2:
	    	issendnotify = false;
	    }
	    long sender_ptid	= msg.uidFrom;
	    String filekey = msg.fKey;
	    
	    long msg_time = msg.createDate;
	    long msgid		= msg.msgId;
	    int groupType	= msg.groupType;

	    int msg_type = 80;
	    IShareFile shareFile = ShareFileFactory.INSTANCE.getShareFileInterface(1,msg_type);
	    // The sender's uid, as a string, is passed as the file owner. Share-file messages skip the
	    // multiId check and are built with multiId 0.
	    String url = shareFile.getShareFileUrl(filekey, ""+sender_ptid, msg_type);
	    
	    IMessageDisplay message = createGroupMessage( groupType,  gid,  sender_ptid,  msg_type,  msg_time,  url,  msgid, 0, msg.ackType);
	    message.setToUid(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());
	    message.setFileName(msg.fileName);
	    message.setUrl(url);
	    message.setFkey(filekey);
	    message.setTotalSize(msg.totalSize);
	    MessageDispatcher.getInstance().dispatchMessage(message.getProccessInterface(), issendnotify);
	}
	
	@Override
	public void receiveUnitMessage(NDMessage msg) {
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg)){
			return;
		}
		
		String originMessage= msg.oriMessage;
        // The body must be JSON, and only its "content" field is used. An empty body, empty
        // content or invalid JSON dispatches nothing; invalid JSON only prints a stack trace. This
        // path ignores the group's receive setting and always notifies.
        if (!TextUtils.isEmpty(originMessage)) {
            JSONObject json;
            try {
                json = new JSONObject(originMessage);
                String content = json.optString("content");
                if(!TextUtils.isEmpty(content)){
                    int groupType		= msg.groupType;
                    String groupKey		= msg.groupId;
                    long sender_ptid	= msg.uidFrom;
                    int msg_type		= msg.messageContentType;
                    long msg_time		= msg.createDate;
                    long msgid			= msg.msgId;
                    long mulptid		= msg.multiId;
                    
                    IMessageDisplay message = createGroupMessage( groupType,  groupKey,  sender_ptid,  msg_type,  msg_time,  content,  msgid,  mulptid, msg.ackType);
                    MessageDispatcher.getInstance().dispatchMessage(message.getProccessInterface(), true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}
	
	@Override
	public void receiveAppMessage(NDMessage msg) {
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg)){
			return;
		}
		
		int op_type		= msg.messageContentType;
		// Content type 200 is handled as 100. A message is built for any type, but only type 100
		// is dispatched. Example: 200 becomes 100 and is dispatched; 150 is built and dropped.
		if(op_type == 200){
			op_type = 100;
		}
	    int groupType	= msg.groupType;
	    String groupKey		= msg.groupId;
	    // createDate is cast to int, so values outside int range are truncated.
	    int msg_time		= (int)msg.createDate;
	    long msgid			= msg.msgId;
	    String content		= msg.oriMessage;
	    
	    IMessageDisplay message = AppMessageFactory.INSTANCE.getGroupAppMessage(groupKey, groupType, msgid, op_type, msg_time, content);
	    if (null != message) {
            if(op_type == 100){
                MessageDispatcher.getInstance().dispatchMessage(message.getProccessInterface(), true);
            }
        }
	}
	
	
	/**
	 * Gets a group message object from MessageFactory for this gid and group type, then sets the
	 * fields shared by all group messages. Callers set any type-specific fields on the returned
	 * object.
	 */
	public static IMessageDisplay createGroupMessage(int groupType,String gidStr ,long fromUid,int groupMsgType, 
			 long msgTime,String msgData,long msgid,long mulptid, int ackType)
	{
		IMessageDisplay message		= MessageFactory.INSTANCE.getGroupMessage(gidStr , groupType);
		
		message.setMessageContentType(groupMsgType);
		message.setFromUid(fromUid);
		message.setCreateDate(msgTime);
		message.setOriMessage(msgData);
		message.setMsgId(msgid);
		message.setAckType(ackType);
		message.setMultiId(mulptid);
		return message;
	}

    @Override
    public void receiveGroupXmlNotifyMessage(NDMessage msg) {
        if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg)){
            return;
        }
        int groupType   = msg.groupType;
        String groupKey = msg.groupId;
        int msg_time        = (int)msg.createDate;
        long msgid          = msg.msgId;
        String content      = msg.oriMessage;
        int msg_type        = msg.messageContentType;
        
        IMessageDisplay message = AppMessageFactory.INSTANCE.createGroupxmlMessage(content, groupKey, groupType, msg_time, msg_type, msgid);
        // The ackType from the incoming message is ignored and -3 is set. Like unit messages,
        // these are dispatched with notification and no receive-setting check.
        message.setAckType(-3);
        MessageDispatcher.getInstance().dispatchMessage(message.getProccessInterface(), true);
    }
}
