/*
 * Decodes the binary bodies of person-level IM commands and passes the results to
 * IMSdkEntry.INSTANCE.personMsgNotify. parseMessage sends each command code to a parser that
 * resets the shared cmdutil reader with setSrc and then reads fields in wire order, so the
 * position of every get call matters. Offline batches (119) are split into items and handed to
 * proccessOfflineMessage, which buffers them under status 206 and replays the buffer in reverse
 * under 200 or 0. File notices share the static fileNameMap, which a 1001 notice fills and a later
 * 1006 notice consumes. Send feedback is acknowledged through MessageACKManager.
 */
package ims.messageParser;

import android.os.Bundle;
import android.util.Log;

import ims.CallPlatformIImpl;
import ims.IMConst;
import ims.IMSdkEntry;
import ims.bean.MsgData;
import ims.bean.NDMessage;
import ims.cmd.PersonCmd;
import ims.manager.MessageACKManager;
import ims.outInterface.IMessageParserInterface;
import ims.utils.CommUtil;
import ims.utils.IMLogUtils;
import ims.utils.ParseCmdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PersonMessageParser implements IMessageParserInterface {
	
	/**
	 * Holds offline items from 206 batches. It is created lazily in proccessOfflineMessage and
	 * cleared after each flush, so a 206 batch and the batch that flushes it must reach the same
	 * parser instance.
	 */
	protected ArrayList<Bundle> mOfflineMesssageList;
	private ParseCmdUtil cmdutil=ParseCmdUtil.getInstance();
	/**
	 * Static, so every parser instance shares it. Keys are the sender uid concatenated with the
	 * session id, e.g. uid 42 and session "s1" give "42s1".
	 */
	private static Map<String,String> fileNameMap=new HashMap<String,String>();

	@Override
	public void parseMessage(int cmd, MsgData msg) {
		switch(cmd)
		{
 			case PersonMessageCmd.CMD_31_ONLINE_MESSAGE:
 			// Code 202 is decoded with the same layout as an online message.
 			case 202:
				parseOnlineMessage_31(msg);
				break;
			case PersonMessageCmd.CMD_32_MESSAGE_FEEDBACK:
			// 0x5000 equals CMD_20480_AUDIO_FEEDBACK and is handled as ordinary send feedback.
			case 0x5000:
				parseFeedbackMessage_32(msg);
				break;
			case PersonMessageCmd.CMD_39_VIEW_FRIEND_STATUS:
				parseViewFriendStatus(msg);
				break;
			case PersonMessageCmd.CMD_51_FRIEND_STATUS_CHANGED:
				parseFriendStatusChanged(msg);
				break;
			case PersonMessageCmd.CMD_53_FRIEND_LOGIN_POINT_CHANGED:
				parseFriendLoginPointChanged(msg);
				break;
			case PersonMessageCmd.CMD_71_RECENT_CONTACT_LIST:
				parseRecentContactList(msg);
				break;
			case PersonMessageCmd.CMD_72_RECENT_CONTACT_DELETE:
				// Only a 200 status is logged; the body is never read.
				if(msg.getwStatusCode()==200)
					IMLogUtils.v("IM", "del contact success");
				break;
			case PersonMessageCmd.CMD_119_OFFLINE_MESSAGE:
				parseOfflineMessage_119(msg);
				break;
			case PersonMessageCmd.CMD_20481_AUDIO:
				parseOnlineAudioMessage_20481(msg);
				break;
			case PersonMessageCmd.CMD_30010_FRIEND_SIGNATURE_CHANGED:
				parseFriendSigatureChange(msg);
				break;
			case PersonMessageCmd.CMD_30011_MY_PORTRAIT_CHANGED:
				parsePortaitChanged(msg);
				break;
			case PersonMessageCmd.CMD_32786_BROADCAST:
				parseBroadcastMsg(msg);
				break;
			case PersonMessageCmd.CMD_36868_OTHER_POINT:
				parseOtherPointMessage_36868(msg);
				break;
			case PersonMessageCmd.CMD_36870_MULTPOINTOFFLINE:
				parseMultptOffline(msg);
				break;	
			case PersonMessageCmd.CMD_36878_POINT_LIST:
				parsePointList(msg);
				break;	
			// Unlisted codes are ignored and their bodies are not read.
			default:
				break;
		}
		
	}


	private void parseBroadcastMsg(MsgData msg) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		// The short count prefix sets how many records follow; each record is id, creation time,
		// then text.
		int count = cmdutil.getShort();
		for (int i = 0; i < count; i++) {
			NDMessage message=new NDMessage();
			message.msgId = cmdutil.getLong();
			message.createDate=cmdutil.getInt();
			message.oriMessage=cmdutil.getString();
			// messageContentType holds the command code here, not a field from the wire.
			message.messageContentType = PersonMessageCmd.CMD_32786_BROADCAST;
			IMSdkEntry.INSTANCE.personMsgNotify.receiveSystemMessage(message);
		}
	}
	
	/**
	 * 
	 * @Title: parseViewFriendStatus 
	 * @Description: 查看好友状态
	 * @param msg 
	 * @return void
	 */
	private void parseViewFriendStatus(MsgData msg){
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		// Each record is uid, a status short and a description, the same layout that command 53
		// uses.
		int online_count = cmdutil.getShort();
		for(int k=0; k<online_count; k++)
		{
			long fid = cmdutil.getLong(); 
			int status = cmdutil.getShort(); 
			String status_desc = cmdutil.getString(); 
			IMSdkEntry.INSTANCE.personMsgNotify.showOnlineStatus(fid,status,status_desc);
		}
	}
	
	private void parseMultptOffline(MsgData msg){
		byte[] body = msg.getBody();
		cmdutil.setSrc(body); 
		
		// Only one uid is read; any further bytes in the body are ignored.
		long fid=cmdutil.getLong();
		
		IMSdkEntry.INSTANCE.personMsgNotify.notifyMultptOffline(fid);
	}
	
	/**
	 * 
	 * @Title: parseFriendLoginPointChanged 
	 * @Description: 好友登录点改变
	 * @param msg 
	 * @return void
	 */
	private void parseFriendLoginPointChanged(MsgData msg) {
		// Unlike commands 39 and 51, a malformed body here is caught and printed, so part of the
		// list may already have been notified.
		try{
			byte[] body=msg.getBody();
			cmdutil.setSrc(body);
			int count = cmdutil.getShort();//在线好友个数
			for (int i = 0; i < count; i++) {
				long frd_uid = cmdutil.getLong();
				int frd_status = cmdutil.getShort();
				String frd_status_desc = cmdutil.getString();
				IMSdkEntry.INSTANCE.personMsgNotify.showOnlineStatus(frd_uid,frd_status,frd_status_desc);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @Title: parseFriendStatusChanged 
	 * @Description: 好友状态改变
	 * @param msg 
	 * @return void
	 */
	private void parseFriendStatusChanged(MsgData msg) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		Bundle bundle = new Bundle();
		bundle.putInt("cmd", 0x0033);
		// Single-record form of the command-53 layout: uid, status, description.
		long frd_uid = cmdutil.getLong();
		int frd_status = cmdutil.getShort();
		String frd_status_desc = cmdutil.getString();
		IMSdkEntry.INSTANCE.personMsgNotify.showOnlineStatus(frd_uid,frd_status,frd_status_desc);
	}
	
	private void parseRecentContactList(MsgData msg) {
		byte[] body=msg.getBody();
		cmdutil.setSrc(body);
		int recent_contact_count = cmdutil.getShort();
	}
	
	private void parsePointList(MsgData msg){
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		int online_count = cmdutil.getShort();
		for (int k = 0; k < online_count; k++) {
			// For each user the layout is uid, 2 skipped bytes and a discarded string, then a
			// short count of login points.
			long uid = cmdutil.getLong();
			cmdutil.moveIndex(2);
			cmdutil.getString();
			int multpt_count = cmdutil.getShort();
			// Entries whose description is null or no longer than 3 characters keep the default
			// value 0.
			int[] flags=new int[multpt_count];
			for (int j = 0; j < multpt_count; j++) {
				// Each login point begins with 8 skipped bytes before its description.
				cmdutil.moveIndex(8);
				String login_desc = cmdutil.getString();
				if (login_desc != null && login_desc.length() > 3) {
					// The third character picks the flag, e.g. "ab2x" gives 2 and "ab4x" gives 3;
					// any character other than 1 to 4 gives 0.
					char s = login_desc.charAt(2);
					if (s == '3' || s == '4') {
						flags[j] = 3;
					} else if (s == '2') {
						flags[j] = 2;
					} else if (s == '1') {
						flags[j] = 1;
					} else {
						flags[j] = 0;
					}
				}
			}
			showStatus(uid, flags);
		}
	}
	
	private void parseFriendSigatureChange(MsgData msg) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		long uid = cmdutil.getLong();
		String signtxt = cmdutil.getString();
		IMSdkEntry.INSTANCE.personMsgNotify.notifySignatureChanged(uid, signtxt);
	}
	
	
	private void parsePortaitChanged(MsgData msg) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		long uid = cmdutil.getLong();
		// The 4 bytes between the uid and the avatar value are skipped.
		cmdutil.moveIndex(4);
		int sysavatar = cmdutil.getInt();
		parsePortaitChangedProcess(uid, sysavatar);
	}

	/**
	 * 接收人收到在现消息的解析
	 * 
	 * @param msg
	 */
	private void parseOnlineMessage_31(MsgData msg) {
		NDMessage message;
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		int msg_type = cmdutil.getByte();
		long sender_uid = cmdutil.getLong();
		long sender_multptid = cmdutil.getLong();
		int send_time = cmdutil.getInt();
		long ackid = cmdutil.getLong();
		// This length prefix sizes the content read below. Anything over 65536 throws before the
		// content is read.
		int msg_contentlen = cmdutil.getShort();
		if (msg_contentlen > 65536) {
			IMLogUtils.e("IM", "ArrayIndexOutOfBoundsException");
			throw new ArrayIndexOutOfBoundsException();
		}
		String msg_content = cmdutil.getString(msg_contentlen);
		message=new NDMessage();
		message.oriMessage=msg_content;
		message.uidFrom=sender_uid;
		message.createDate=send_time;
		message.messageContentType=msg_type;
		message.msgId=ackid;
		message.multiId=sender_multptid;
		// ackType 0 marks online delivery; offline replays use ACKOFFLINEMSGTPYE instead.
		message.ackType=0;
		IMSdkEntry.INSTANCE.personMsgNotify.receiveTextMessage(message);
	}
	
	/**
	 * 
	 * @Title: parseOtherPointMessage_36868 
	 * @Description: 其他登录点发来的消息
	 * @param msg 
	 * @return void
	 */
	private void parseOtherPointMessage_36868(MsgData msg) {
		NDMessage message;
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		int msg_type = cmdutil.getByte();
		// The 8 skipped bytes come before the receiver uid, which is stored as uidTo instead of a
		// sender.
		cmdutil.moveIndex(8);
		long receiver_uid = cmdutil.getLong();
		int send_time = cmdutil.getInt();
		int msg_contentlen = cmdutil.getShort();
		String msg_content = cmdutil.getString(msg_contentlen);
		// The string between the content and the message id is read only to reach the id.
		cmdutil.getString();
		long msgid = cmdutil.getLong(); 
		message=new NDMessage();
		message.oriMessage=msg_content;
		message.uidTo=receiver_uid;
		message.createDate=send_time;
		message.messageContentType=msg_type;
		message.msgId=msgid;
		message.ackType=0;
		IMSdkEntry.INSTANCE.personMsgNotify.receiveOtherPointMessage(message);
	}
	
	private void parseOfflineMessage_119(MsgData msg) {
		try{
			byte[] body = msg.getBody();
			cmdutil.setSrc(body);
			int count = cmdutil.getShort();
			int statuscode = msg.getwStatusCode();
			// Every batch ends in proccessOfflineMessage with a null bundle, so a final 200 batch
			// flushes what 206 batches cached, whatever items it holds.
			if (count > 0) {
				for (int j = 0; j < count; j++) {  
					int msg_cmd;
					long msg_id;
					int msg_content_size;
					// Each item header is id, command and content size.
					msg_id = cmdutil.getLong();
					msg_cmd = cmdutil.getShort();
					msg_content_size = cmdutil.getShort();
					IMLogUtils.v("IM", "msg_cmd: "+msg_cmd);
					switch (msg_cmd) {
					case PersonMessageCmd.CMD_31_ONLINE_MESSAGE:
						// Called before each handler so that its getChild* reads start at this
						// item's content.
						cmdutil.setChildindex();
						getMsgContent_119(msg_cmd, msg_id, statuscode);
						break;
					case PersonMessageCmd.CMD_20481_AUDIO:
						cmdutil.setChildindex();
						getMsgContent_20481(msg_cmd, msg_id, statuscode);
						break;
					case 65360:
						cmdutil.setChildindex();
						getMsgContent_65360(msg_id);
						break;
					}
					// Moving by the declared size keeps the next header aligned whether or not a
					// case matched, and this is also what steps over items whose command has no
					// case.
					cmdutil.moveIndex(msg_content_size);
				}
			}
			proccessOfflineMessage(null, -1, statuscode, -1, -1);
		}catch(Exception e)
		{
			// Any exception, such as the oversized-length one thrown in getMsgContent_119, skips
			// the remaining items and the flush call above.
			e.printStackTrace();
		}
	}
	
	/**
	 * Stages or delivers one offline item. msgtime, msg_id and uidfrom are not read here, because
	 * all data comes from the bundle. Status 206 caches the item; 200 or 0 caches it, then replays
	 * and clears the buffer; any other status drops it.
	 */
	public void proccessOfflineMessage(Bundle bundle, int msgtime, int statuscode,
			long msg_id, long uidfrom) {
		if (statuscode == 206) {// 206：先缓存，等待后续数据
			if (mOfflineMesssageList == null) {
				mOfflineMesssageList = new ArrayList<Bundle>();
			}
			if (bundle != null) {
				mOfflineMesssageList.add(bundle);
			}
		} else if (statuscode == 200 || statuscode == 0) {
			if (mOfflineMesssageList == null) {
				mOfflineMesssageList = new ArrayList<Bundle>();
			}
			if (bundle != null) {
				mOfflineMesssageList.add(bundle);
			}

			// Reversal replays the newest item first: A and B cached from 206 batches plus C from
			// a 200 batch are delivered as C, B, A. Each item of a 200 batch triggers its own
			// flush, so items within that batch go out one by one in arrival order.
			Collections.reverse(mOfflineMesssageList);// 把list反序
			int size = mOfflineMesssageList.size();
			for (int i = 0; i < size; i++) {
				Bundle mybundle = mOfflineMesssageList.get(i);
				long ufrom = mybundle.getLong("sender_uid");
				int utime = mybundle.getInt("send_time");
				int filetype = mybundle.getInt("file_type");
				long umsgid = mybundle.getLong("msg_id");
				int msgtype = mybundle.getInt("msg_type");
				int umsgcmd = mybundle.getInt("msg_cmd");
				// Audio items carry file fields instead of msg_content. They are delivered with
				// login point -1 and an empty session id.
				if (umsgcmd == PersonMessageCmd.CMD_20481_AUDIO) {
					String fileOwner = mybundle.getString("fileowner");
					String fkey = mybundle.getString("fkey");
					String filename = mybundle.getString("filename");
					long filesize = mybundle.getLong("filesize");
					String fileinfo = mybundle.getString("fileinfo");
					audioMsgReceiveProcess(filetype, ufrom, -1l, umsgid,
							fileOwner, fkey, utime, filename, filesize, "",
							fileinfo, IMConst.MessageAckType.ACKOFFLINEMSGTPYE);
				} else {
					String umsgcontent = mybundle.getString("msg_content");
					NDMessage message=new NDMessage();
					message.oriMessage=umsgcontent;
					message.uidFrom=ufrom;
					message.createDate=utime;
					message.messageContentType=msgtype;
					message.msgId=umsgid;
					message.multiId=-1;
					message.ackType=IMConst.MessageAckType.ACKOFFLINEMSGTPYE;
					IMSdkEntry.INSTANCE.personMsgNotify.receiveTextMessage(message);
				}

			}

			if (mOfflineMesssageList != null) {
				mOfflineMesssageList.clear();
			}
		}
	}

	private void getMsgContent_119(int msg_cmd, long msg_id, int statuscode) {
		Bundle bundle = new Bundle();
		
		// Same field layout as parseOnlineMessage_31, read through the child cursor.
		int msg_type = cmdutil.getChildByte();
		bundle.putInt("msg_type", msg_type);
		long sender_uid = cmdutil.getChildLong();
		bundle.putLong("sender_uid", sender_uid);
		long sender_multptid = cmdutil.getChildLong();
		bundle.putLong("sender_multptid", sender_multptid);
		int send_time = cmdutil.getChildInt();
		bundle.putInt("send_time", send_time);
		long ackid = cmdutil.getChildLong();
		bundle.putLong("ackid", ackid);
		int msg_contentlen = cmdutil.getChildShort();
		if (msg_contentlen > 65536) {
			IMLogUtils.e("IM", "119 parse error ");
			throw new ArrayIndexOutOfBoundsException();
		}
		String msg_content = cmdutil.getChildString(msg_contentlen);
		bundle.putString("msg_content", msg_content);
		// msg_id is the item-header id, not ackid. msg_cmd lets the flush choose the text branch.
		bundle.putLong("msg_id", msg_id);
		bundle.putInt("msg_cmd", msg_cmd);
		proccessOfflineMessage(bundle, send_time, statuscode, msg_id,
				sender_uid);
	}

	/**
	 * 音视频信息解析
	 * 
	 * @param msg_cmd
	 * @param msg_id
	 * @param statuscode
	 */
	private void getMsgContent_20481(int msg_cmd, long msg_id, int statuscode) {
		// The header fields match parseOnlineAudioMessage_20481, but here the group flag is read
		// only inside the 1007 branch.
		long ackid = cmdutil.getChildLong();
		int time = cmdutil.getChildInt();
		long peerUid = cmdutil.getChildLong();
		long multptid = cmdutil.getChildLong();
		String sessionID = cmdutil.getChildString();
		int msgType = cmdutil.getChildShort();
		// Only msgType 1007 builds a bundle; other types stage nothing.
		if (msgType == 1007) {
			int isGroupMessage = cmdutil.getChildByte();
			String generateId = cmdutil.getChildString();
			int fileType = cmdutil.getChildByte();
			int messageType = cmdutil.getChildByte();
			String filename = cmdutil.getChildString();
			long filesize = cmdutil.getChildLong();
			String fileDomain = cmdutil.getChildString();
			String fileowner = cmdutil.getChildString();
			String fkey = cmdutil.getChildString();
			String fileinfo = cmdutil.getChildString();
			Bundle bundle = new Bundle();
			bundle.putLong("sender_uid", peerUid);
			bundle.putLong("msg_id", msg_id);
			bundle.putInt("send_time", time);
			bundle.putInt("file_type", fileType);
			bundle.putInt("msg_cmd", msg_cmd);
			bundle.putString("fileowner", fileowner);
			bundle.putString("fkey", fkey);
			bundle.putString("filename", filename);
			bundle.putLong("filesize", filesize);
			bundle.putString("fileinfo", fileinfo);
			// Only file types 2 and 3 are staged, the two that audioMsgReceiveProcess delivers.
			if (fileType == 3 || fileType == 2) {
				proccessOfflineMessage(bundle, time, statuscode, msg_id,
						peerUid);
			}

		}
	}

	/**
	 * Builds a message from fields that are already parsed. fileType 2 is delivered as a file with
	 * content type 0x5001 and 3 as audio with 0x5000; any other value notifies nothing.
	 */
	public void audioMsgReceiveProcess(int fileType, long fromUid,
			long fromMultptid, long msgid, String fileOwner, String fkey,
			int time, String filename, long filesize, String sessionId,
			String fileInfo, int ackType) {
		NDMessage message=new NDMessage();
		message.uidFrom=fromUid;
		message.multiId=fromMultptid;
		message.msgId=msgid;
		message.fileOwner=fileOwner;
		message.fKey=fkey;
		message.createDate=time;
		message.fileName=filename;
		message.totalSize=filesize;
		message.ackType=ackType;
		message.generateId=sessionId;
		if (fileType == 2) {
			message.messageContentType=0x5001;
			IMSdkEntry.INSTANCE.personMsgNotify.receiveFileMessage(message);
		} else if (fileType == 3) {
			int duration = CommUtil.parseInt(fileInfo);
			message.messageContentType=0x5000;
			// Durations of 1000 or more are taken as milliseconds and rounded up to seconds, e.g.
			// 2500 gives 3; smaller values pass through unchanged.
			if(duration>=1000)
				duration=(int)Math.ceil(duration/1000f);
			message.duration=duration;
			IMSdkEntry.INSTANCE.personMsgNotify.receiveAudioMessage(message);
		}
	}

	/**
	 * 离线群消息解析，处理后确认该条离线消息
	 * 
	 * @param msg_id
	 */
	private void getMsgContent_65360(long msg_id) {
		// Reads the group item header, then hands decoding to a fresh GroupMessageParser.
		String gid = cmdutil.getChildString();
		int type = cmdutil.getChildShort();
		long fid = cmdutil.getChildLong();
		long multptid = cmdutil.getChildLong();
		long ackid = cmdutil.getChildLong();
		int msgType = cmdutil.getChildShort();
		int msgTime = cmdutil.getChildInt();
		int datalength = cmdutil.getChildShort();
		GroupMessageParser messageParser = new GroupMessageParser();
		messageParser.groupMsgSwitch(msgType, gid, fid, datalength,type, ackid, msgTime, false,0);

		// The offline ack uses the item-header msg_id, not the ackid read above. It is sent right
		// after parsing instead of waiting for the batch flush.
		NDMessage message=new NDMessage();
		message.msgId=msg_id;
		CallPlatformIImpl.getInstance().wy_offlinemsg_ack_one(message);
	}

	/**
	 * 在线音频视频等文件消息
	 * 
	 * @param msg
	 */
	private void parseOnlineAudioMessage_20481(MsgData msg) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		long ackid = cmdutil.getLong();
		int time = cmdutil.getInt();
		long peerUid = cmdutil.getLong();
		long peerMultptid = cmdutil.getLong();
		String sessionID = cmdutil.getString();
		int msgType = cmdutil.getShort();
		// The group flag is read for every msgType, before the fields specific to each type.
		int isGroupMessage = cmdutil.getByte();
		if (msgType == 1001) {
			String session_id = cmdutil.getString();
			int fileType = cmdutil.getByte();
			int messageType = cmdutil.getByte();
			String filename = cmdutil.getString();
			// Kept until a 1006 notice with the same uid and session id calls remindFileMsg.
			fileNameMap.put(peerUid+session_id, filename);
		} else if (msgType == 1006) {
			Log.d("debug", "receive 20481,msgType=1006");
			String session_id = cmdutil.getString();
			int result = cmdutil.getByte();
			// Only result 1 looks up the stored filename.
			if (result == 1) {
				remindFileMsg(peerUid, session_id, time);
			}
		}
		// 1007 is tested apart from the chain above. It is delivered at once with ackType 0 and
		// never goes through the offline cache.
		if (msgType == 1007) {
			String session_id = cmdutil.getString();
			int fileType = cmdutil.getByte();
			int messageType = cmdutil.getByte();
			String filename = cmdutil.getString();
			long filesize = cmdutil.getLong();
			String fileDomain = cmdutil.getString();
			String fileowner = cmdutil.getString();
			String fkey = cmdutil.getString();
			String fileInfo = cmdutil.getString();
			if (fileType == 3 || fileType == 2)
				audioMsgReceiveProcess(fileType, peerUid, peerMultptid, ackid,
						fileowner, fkey, time, filename, filesize, session_id,
						fileInfo, 0);
		}

	}
	
	public void remindFileMsg(long fid, String sessionId, int time){
		// The entry is removed, so each stored filename is notified at most once; a key with no
		// entry does nothing.
		String filename=fileNameMap.get(fid+sessionId);
		if(filename!=null){
			fileNameMap.remove(fid+sessionId);
			NDMessage message=new NDMessage();
			message.fileName=filename;
			message.createDate=time;
			message.uidTo=fid;
			message.ackType=0;
			IMSdkEntry.INSTANCE.personMsgNotify.notifyOtherPointReceiveFile(message);
		}
	}
	
	private void parseFeedbackMessage_32(MsgData msg) {
		boolean isSuccess=false;
		int wStatusCode = msg.getwStatusCode();
		long msgid=0l;
		if(wStatusCode==200)
		{
			byte[] body = msg.getBody();
			cmdutil.setSrc(body);
			// On status 200 the first 4 bytes are skipped and the sent message's id is read. Any
			// other status leaves msgid at 0 and reports failure.
			cmdutil.moveIndex(4);
			msgid = cmdutil.getLong();
			IMLogUtils.e("CHAT", "message send feed back success stautscode:"+wStatusCode);
			isSuccess=true;
		}
		else
		{
			IMLogUtils.e("CHAT", "message send feed back fail stautscode 32:"+wStatusCode);
		}
		// The ack is matched by the packet's dwSeq together with msgid, scoped to PersonCmd.
		MessageACKManager.getInstance().AckMessage(msg.getDwSeq(), msgid, PersonCmd.class, isSuccess);
	}
	
	
	/**
	 * 显示用户状态
	 * 
	 * @param uid
	 * @param loginflag
	 */
	private void showStatus(long uid, int[] loginflag) {
		IMSdkEntry.INSTANCE.personMsgNotify.showMultiLoginStatus(uid, loginflag);
	}

	public void parsePortaitChangedProcess(long uid, int sysavatar) {
		IMSdkEntry.INSTANCE.personMsgNotify.notifySysavaterChanged(uid, sysavatar);
	}

	

}
