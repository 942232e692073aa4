/*
 * Receives one-to-one chat events from the IM SDK callback interface and turns them into display
 * messages for MessageDispatcher. A text message first passes a blacklist check and the shared
 * preProccessMessage hook. It then goes through parseSpecialMessage, which handles JSON body,
 * picture-refresh, app and ERP_TASK payloads, and finally a type switch. Audio and file messages
 * get a share-file URL attached, while messages whose sender is the current user are stored as
 * read and dispatched with false. Presence, multi-login and offline events become
 * android.os.Message notifications. Every person message is built by createPersonMessage, which
 * fills a factory message through setMessageData.
 */
package com.nd.android.u.imSdk;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatConfiguration;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.factory.AppMessageFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.factory.ShareFileFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IShareFile;
import com.nd.android.u.controller.observer.MessageDispatcher;

import ims.IMSdk;
import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.cmd.PersonNotifyCmd;
import ims.outInterface.IPersonMessageNotify;
import ims.utils.IMLogUtils;

import java.io.IOException;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class PersonMessageReceiver implements IPersonMessageNotify {

	/**
	 * getString strips this from the serializer output, so createXml returns the body element with
	 * no XML declaration; the replace only matches a declaration written in exactly this form.
	 */
	private static final String UTF8_HEAD = "<?xml version='1.0' encoding='utf-8' ?>";

	@Override
	public void receiveTextMessage(NDMessage msg){

		long fromUid = msg.uidFrom;

		// A blacklisted sender is acknowledged to the server but produces no display message; here
		// the check runs before preProccessMessage, whereas the audio and file handlers run it
		// after.
		if(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.checkUidIsBlackList(fromUid)) {
			IMSdk.ackReceiveMessage(msg);
			return;
		}

		// A true result from the shared hook ends handling here, before any logging or parsing.
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
			return;
		String oriMsg = msg.oriMessage;
		long createTime = msg.createDate;
		int messageType = msg.messageContentType;
		long oflag = msg.msgId;
		long multicastId = msg.multiId;
		int ackType = msg.ackType;

		String logString = "receive message:"+oriMsg+",uidFrom="+fromUid+",type="+messageType+",msgid="+oflag+",mulptid="+multicastId;
		IMLogUtils.debug(logString);	
			
		//用来测试-收答案时把type改成101
		if(!TextUtils.isEmpty(ChatConfiguration.INSTANCE.testId)){
			messageType = 101;
			oriMsg = createXml();
		}
		
		// parseSpecialMessage returns true both when it dispatched something and when it drops the
		// message (null payload, types 193 and 196, a self-sent ERP_TASK, a 197 payload with
		// success 0); only false reaches the switch below.
		if(parseSpecialMessage(oriMsg,fromUid,createTime,messageType,oflag,multicastId,ackType))
			return;
			
		//暂时过滤其他所有的消息
		int isRead = 0;
		// Plain type 0 (left unread) and type 195 (marked read) reach the conversation list, a
		// friend request and its answers the system messages; every other type is dropped.
		switch(messageType) {
			case 0:
			{
				isRead = 0;
				break;
			}

			case 195: {
				isRead = 1;
				break;
			}

			// 好友验证请求及其答复，归入系统消息
			case PersonNotifyCmd.MSG_AUTH_REQUEST:
			case PersonNotifyCmd.MSG_AUTH_ACCEPTED:
			case PersonNotifyCmd.MSG_AUTH_REJECTED: {
				// The auth types are built as a system message rather than a person message, from
				// the sender to the current user's uid, and are left unread.
				IMessageDisplay system = MessageFactory.INSTANCE.getSystemMessage("0", 0);
				setMessageData(messageType, fromUid, ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid(),
						createTime, oriMsg, oflag, multicastId, ackType, system);
				system.setIsRead(0, false);
				MessageDispatcher.getInstance().dispatchMessage(system.getProccessInterface(), true);
				return;
			}

			default:
				return;
		}

		// Only types 0 and 195 get here, addressed to the current user with the read flag chosen
		// in the switch.
		long uidTo = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
		IMessageDisplay imessage = createPersonMessage(messageType,
				fromUid, uidTo, createTime, oriMsg, oflag, multicastId, ackType);
		imessage.setIsRead(isRead,false);
		MessageDispatcher.getInstance().dispatchMessage(imessage.getProccessInterface(),true);
	}
	
	/**
	 * Overwrites msg in place with a fixed JSON app payload, sender uid 0, type 100 and ack type
	 * 0; because the uid is not above 0, parseSpecialMessage would skip body extraction and pass
	 * it straight to AppMessageFactory.
	 */
	void  getTest(NDMessage msg){
		
		
		String oriMsg = "{\"appid\":11,\"permcode\":\"1110\",\"msgtype\":0,\"msgbody\":\"生日快乐\"}";
		long uidFrom = 0;
		int messageType = 100;
		
		msg.oriMessage = oriMsg;
		msg.uidFrom = uidFrom;
		msg.messageContentType = messageType;
		msg.ackType = 0;
		
		
	}
	
	/**
	 * isPreProcessed is never changed, so every return except the fall-through false at the end
	 * tells the caller to stop.
	 */
	private boolean parseSpecialMessage(String oriMsg,long uidFrom,long createTime,int messageType,long oflag,long multicastId,int ackType) {
		boolean isPreProcessed = true;
		if(oriMsg!=null&&messageType!=193&&messageType!=196){
			// Type 100 from a uid above 0 is first read as JSON with a "body" field, and a
			// non-empty body becomes a plain unread type-0 message; a missing body or unparsable
			// JSON falls on to the app-message branch.
			if(uidFrom>0&&messageType==100){
				String content = getContentFromERPJson(oriMsg, uidFrom,messageType);
				if(!TextUtils.isEmpty(content)){
					long uidTo = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
					IMessageDisplay imessage = createPersonMessage(0,
							uidFrom, uidTo, createTime, content, oflag, multicastId, ackType);
					imessage.setIsRead(0,false);
					MessageDispatcher.getInstance().dispatchMessage(imessage.getProccessInterface(),true);
					return isPreProcessed;
				}
			}
			// Type 197 becomes a REFRESH_PIC notification carrying the sender uid, the type,
			// file_key and msg_id; a missing or zero "success" drops it, and a parse failure still
			// sends it, only without fileKey and msgId.
			if(messageType==197){
			
				Message msg_2 = new Message();
				msg_2.what = MessageConst.ChatNotify.REFRESH_PIC;
				Bundle data = new Bundle();
				data.putLong("uidFrom", uidFrom);
				data.putInt("type", messageType);
				try {
					JSONObject json = new JSONObject(oriMsg);
					String fileKey = "";
					int isSuc = json.optInt("success");
					if(isSuc==0){
						return isPreProcessed;
					}
					fileKey = json.optString("file_key");
					long msgId = json.optLong("msg_id");
					data.putString("fileKey", fileKey);
					data.putLong("msgId", msgId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg_2.setData(data);
				MessageDispatcher.getInstance().notifyOtherMessage(0, msg_2);
				return isPreProcessed;
			}//应用消息
			else if(messageType == 100||messageType==200 || messageType == 101) {
				
				// An ERP_TASK app payload under type 101 is kept as a person message with its raw
				// XML and original type, and no read flag is set; one whose sender is the current
				// user is dropped.
				if(messageType == 101 && oriMsg.contains("<app business=\"ERP_TASK\">"))
				{
					long uidTo = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
					if(uidFrom == uidTo)
					    return isPreProcessed;
					
					IMessageDisplay imessage = createPersonMessage(messageType,
							uidFrom, uidTo, createTime, oriMsg, oflag, multicastId, ackType);
					
					MessageDispatcher.getInstance().dispatchMessage(imessage.getProccessInterface(),true);
					return isPreProcessed;
				}
				
				// A null result from the factory falls through to return false, leaving the
				// decision to the caller's type switch.
				IMessageDisplay imessage = AppMessageFactory.INSTANCE.createAppMessage(oriMsg, uidFrom, (int)createTime,messageType, oflag, multicastId);
				if(imessage!=null){
					imessage.setAckType(ackType);
					MessageDispatcher.getInstance().dispatchMessage(imessage.getProccessInterface(),true);
					return isPreProcessed;
				}
			}
			return false;
		}
		return isPreProcessed;
	}

	/**
	 * Returns the "body" string only for type 100 with a uid above 0; any other type or uid, or a
	 * parse failure, gives null, and an object without "body" gives "". Example: {"body":"hi"},
	 * type 100, uid 5 yields "hi".
	 */
	public static String  getContentFromERPJson(String json_str,long uinfrom,int msg_type){
		String content = null;
		if(msg_type != 100) return content;
		if(msg_type==100&&uinfrom>0){
			
			try {
				JSONObject json = new JSONObject(json_str);
				if(json!=null){
					content = json.optString("body");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return content;
	}
	
	/**
	 * The type is forced to 36868 before the hook so the hook sees that value; if it is still
	 * 36868 afterwards it becomes 0, otherwise the hook's new type is kept.
	 */
	@Override
	public void receiveOtherPointMessage(NDMessage msg){
		msg.messageContentType = 36868;
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
			return;
		if(msg.messageContentType==36868)
			msg.messageContentType = 0;
		int type = msg.messageContentType;
		long toUid = msg.uidTo;
		long timestamp = msg.createDate;
			
		String oriMsg = msg.oriMessage;
		long oflag = msg.msgId;
		
		// Types 3, 1, 65 and 195 are not stored here; any other type is saved as sent by the
		// current user to msg.uidTo, already read, with multicast id 0, and dispatched with false
		// rather than the true used for incoming messages.
		if(type != 3 && type != 1 && type != 65 && type != 195){
			long uidFrom = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
			IMessageDisplay imessage = createPersonMessage(type,
					uidFrom, toUid, timestamp, oriMsg, oflag, 0L, msg.ackType);
			
			imessage.setIsRead(1,false);
			MessageDispatcher.getInstance().dispatchMessage(imessage.getProccessInterface(),false);
		}
	}

	@Override
	public void receiveAudioMessage(NDMessage msg){
		// Builds a type-20480 message with empty text, then sets its content type to 3 and
		// attaches the URL, fkey, duration, file name, size and a voice JSON of owner, fkey and
		// generateId.
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
			return;
		long fromUid = msg.uidFrom;
		long fromMultptid = msg.multiId;

		long msgid = msg.msgId;

		if(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.checkUidIsBlackList(fromUid)) {
			IMSdk.ackReceiveMessage(msg);
			return;
		}

		String fKey   = msg.fKey;
		long	send_time = msg.createDate;
		
		int ackType = msg.ackType;
		int duration = msg.duration;
		int MsgSubType = 3;
		
		// Share-file interface 1 resolves the download URL from fKey and fileOwner for subtype 3;
		// receiveFileMessage does the same with subtype 80.
		IShareFile sf = ShareFileFactory.INSTANCE.getShareFileInterface(1,MsgSubType);
		
		String shareFileUrl = sf.getShareFileUrl(fKey, msg.fileOwner, MsgSubType);
		
		long uidTo = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
		IMessageDisplay imessage = createPersonMessage(20480,
				fromUid, uidTo, send_time, "", msgid, fromMultptid, ackType);
		imessage.setUrl(shareFileUrl);
		imessage.setFkey(fKey);
		imessage.setDuration(duration);
		imessage.setMessageContentType(3);
		imessage.setVoiceJson(assembleVoiceJson(msg.fileOwner,fKey,msg.generateId));
		imessage.setFileName(msg.fileName);
		imessage.setTotalSize(msg.totalSize);
		
		MessageDispatcher.getInstance().dispatchMessage(imessage.getProccessInterface(),true);

	}
	
	/**
	 * 声音消息json
	 */
	public static String assembleVoiceJson(String fileOwner,String fkey,String sessionId){
		// org.json's put with a null value stores no key, so a null sessionId yields JSON with
		// only fileOwner and fkey; an exception keeps the fields added so far.
		JSONObject json = new JSONObject();
		try {
			json.put("fileOwner", fileOwner);
			json.put("fkey", fkey);
			json.put("sessionId", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public void receiveFileMessage(NDMessage msg){
		
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
			return;
		long fromUid = msg.uidFrom;
		
		if(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.checkUidIsBlackList(fromUid)) {
			
			IMSdk.ackReceiveMessage(msg);
			return;
			
		}
		
		long fromMultptid = msg.multiId;
		long	msgid = msg.msgId;

		String fKey   = msg.fKey;
		long	send_time = msg.createDate;
		
		int ackType = msg.ackType;
		
		int MsgSubType = 80;
		IShareFile sf = ShareFileFactory.INSTANCE.getShareFileInterface(1,MsgSubType);
		
		String shareFileUrl = sf.getShareFileUrl(fKey, msg.fileOwner, MsgSubType);
		
		long uidTo = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
		IMessageDisplay imessage = createPersonMessage(20481,
				fromUid, uidTo, send_time, "", msgid, fromMultptid, ackType);
		imessage.setUrl(shareFileUrl);
		imessage.setMessageContentType(80);
		imessage.setFileName(msg.fileName);
		imessage.setFkey(fKey);
		imessage.setTotalSize(msg.totalSize);
			
		MessageDispatcher.getInstance().dispatchMessage(imessage.getProccessInterface(),true);
	}

	@Override
	public void showMultiLoginStatus(long uid,int[] multi_points){
		Message msg = new Message();
		msg.what = MessageConst.ChatNotify.MULTI_LOGIN_STATUS;
		msg.obj = uid;
		Bundle bundle = new Bundle();
		bundle.putIntArray("MULTI_POINTS", multi_points);
		msg.setData(bundle);
		MessageDispatcher.getInstance().notifyOtherMessage(0, msg);
	}
	@Override
	public void showOnlineStatus(long fid,int status,String status_desc){
		// Only fid and status (in arg1) are forwarded; status_desc is not passed on.
		Message msg = new Message();
		msg.what = MessageConst.ChatNotify.FRIENT_ONLINE_STATUS;
		msg.obj = fid;
		msg.arg1 = status;
		MessageDispatcher.getInstance().notifyOtherMessage(0, msg);
	}
	
	@Override
	public void notifySignatureChanged(long uid,String signtxt) {
		ChatInterfaceImpl.INSTANCE.chatCallOtherModel.notifySignatureChanged(uid,signtxt);
	}
	@Override
	public void notifyOtherPointReceiveFile(NDMessage msg) {
		// Builds a read type-80 message from the current user to msg.uidTo whose text is the
		// localized OP_PC_RECEIVED_FILE string plus the file name, with msg and multicast ids 0,
		// dispatched with false.
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
			return;
		int msgType = 80;
		String oriMsg = IMSdkEntry.INSTANCE.context.getString(ResMapper.INSTANCE.OP_PC_RECEIVED_FILE)+msg.fileName;
		IMessageDisplay imessage = createPersonMessage(msgType,
				ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid(), msg.uidTo, msg.createDate, oriMsg, 0L, 0L, msg.ackType);
		if(imessage != null){
			imessage.setDisPlayContent(oriMsg);
			imessage.setFileName(msg.fileName);
			imessage.setIsRead(1,false);
			MessageDispatcher.getInstance().dispatchMessage(imessage.getProccessInterface(),false);
		}
	}

	@Override
	public void notifySysavaterChanged(long uid, int savatarid) {
		ChatInterfaceImpl.INSTANCE.chatCallOtherModel.notifySysavaterChanged(uid,savatarid);
		
	}

	/**
	 * Every person message in this class is made here; callers set read state and any extra fields
	 * afterwards.
	 */
	public static IMessageDisplay createPersonMessage(int messageType,long uidFrom,long uidTo,long createTime,String oriMessage,long oflag,long multicastId,int ack_type){
		IMessageDisplay message = MessageFactory.INSTANCE.getPersonMessage();
		setMessageData(messageType, uidFrom, uidTo, createTime, oriMessage, oflag, multicastId, ack_type, message);
		return message;
	}
	
	/**
	 * Sets no read state; shared by createPersonMessage and the system-message path for auth
	 * types.
	 */
	public static void setMessageData(int messageType,long uidFrom,long uidTo,long createTime,String oriMessage,long oflag,long multicastId,int ack_type,IMessageDisplay message){
		message.setMessageContentType(messageType);
		message.setFromUid(uidFrom);
		message.setToUid(uidTo);
		message.setCreateDate(createTime);
		message.setOriMessage(oriMessage);
		message.setMsgId(oflag);
		message.setMultiId(multicastId);
		message.setAckType(ack_type);
	}

	/**
	 * Takes every field from msg except the recipient, which is always the current user's uid.
	 */
	public static void setMessageData(NDMessage msg, IMessageDisplay message){
		long uidFrom = msg.uidFrom;

		String oriMsg = msg.oriMessage;
		long createTime = msg.createDate;
		int messageType = msg.messageContentType;
		long oflag = msg.msgId;
		long multicastId = msg.multiId;
		int ackType = msg.ackType;
		long uidTo = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
		setMessageData(messageType, uidFrom, uidTo, createTime, oriMsg, oflag, multicastId, ackType, message);
	}

	@Override
	public void receiveSystemMessage(NDMessage msg) {
		// Only the shared hook runs; anything it does not consume is ignored.
		if(ChatInterfaceImpl.INSTANCE.preProccessMessage(msg))
			return;
	}

	@Override
	public void notifyMultptOffline(long reservedId) {
		Message msg = new Message();
		msg.what = MessageConst.ChatNotify.FRIENT_MULITPT_OFFLINE;
		msg.obj = reservedId;
		MessageDispatcher.getInstance().notifyOtherMessage(0, msg);
	}
	
	/**
	 * Produces <body ...><app msg="{json}"><total>15</total></app></body>, with testId as
	 * course_id; injectAttributes leaves body and app open, so the end tags below close them in
	 * reverse order. On an exception, whatever was already written is returned.
	 */
	public static String createXml() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", null);
            
            //body
            String[] atributesName = new String[]{"fmt","type","appid","permcode"};
            String[] atributesValue = new String[]{"3","1","681","102"};
            injectAttributes(serializer, "body", atributesName, atributesValue);
            
            //app msg
            atributesName = new String[]{"msg"};
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("uid", 123)
                   .put("course_id", ChatConfiguration.INSTANCE.testId)
                   .put("topic_id", 314922)
                   .put("timestamp", 145268445);
           
            atributesValue = new String[]{jsonObj.toString()};
            injectAttributes(serializer, "app", atributesName, atributesValue);
            
            //app msg count
            injectText(serializer,"total","15");
            
            serializer.endTag("", "app");
            serializer.endTag("", "body");
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
			e.printStackTrace();
		}
        return getString(writer);
    }
	
	/**
	 * Opens a tag and writes attributes pairwise by index; attributesValue must be at least as
	 * long as attributesName, and the caller closes the tag.
	 */
	private static void injectAttributes(XmlSerializer serializer,
            String eventName, String[] attributesName, String[] attributesValue)
            throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag("", eventName);
        int length = attributesName.length;
        for (int i = 0; i < length; i++) {
            serializer.attribute("", attributesName[i], attributesValue[i]);
        }
    }
	
	private static void injectText(XmlSerializer serializer, String eventName, String text) throws IllegalArgumentException, IllegalStateException, IOException{
		serializer.startTag("", eventName);
        serializer.text(text);
        serializer.endTag("", eventName);
	}
	
	private static String getString(StringWriter writer) {
        // createXml always passes a non-null writer, so this returns the serialized text minus
        // UTF8_HEAD.
        return writer == null ? "" : writer.toString().replace(UTF8_HEAD, "");
    }
}
