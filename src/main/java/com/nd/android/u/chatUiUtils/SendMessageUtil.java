/*
 * Builds outgoing chat messages from UI input and passes them to the message's own send.
 * sendMessage fills a fresh message from the supplier according to the content type, checking any
 * attached file through setFileName, then sends it and may follow with a source message through
 * sendSourceMessage. repost loads a stored message by its generated id, copies it onto a fresh
 * message for the supplier's recipient and sends that copy. notifyOtherMessage wraps an id and a
 * payload in an android.os.Message for MessageDispatcher.
 */
package com.nd.android.u.chatUiUtils;

import android.os.Message;
import android.text.TextUtils;

import com.common.android.utils.smiley.Smiley;
import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.bean4xy.DisplayMessage_Person_Source;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatUtil.ReflectUtil;
import com.nd.android.u.controller.bean.ImageMessage;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IUIDataSupplier;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.controller.utils.CommonUtils;
import com.nd.android.u.controller4xy.XYPeronDataSupplier;

import ims.IMSdkEntry;

import java.io.File;

public class SendMessageUtil {

	/**
	 * Only static members, so no instances are made.
	 */
	private SendMessageUtil(){}

	/**
	 * 发送消息
	 * @param type 消息类型
	 * @param data 消息数据
	 * @param file 音频、图片、文件的话需要传递文件数据
	 * @param audioLength 语音的长度
	 * @param uiDataSupplier 数据提供者
	 */
	public static void sendMessage(int type, String data, File file, int audioLength, IUIDataSupplier uiDataSupplier) {
		// The message is created and addressed before the type is checked, so an unsupported type
		// or a missing file returns without sending, but only after these calls.
		IMessageDisplay displayMessage = uiDataSupplier.getConcreteMessage();
		displayMessage.setDefaultValue(uiDataSupplier.getId());
		displayMessage.setMessageContentType(type);
		// The merge flag stays true for voice, file and picture-file messages; text, multi-line
		// text and smileys clear it.
		boolean bMergeSend = true;
		switch (type) {
		case 0: { // 文本
			displayMessage.setDisPlayContent(data);
			bMergeSend = false;
			break;
		}
		case 6: { // 多行文本
			displayMessage.setOriMessage(data);
			bMergeSend = false;
			break;
		}
		case 3: { // 语音
			if (!setFileName(file, displayMessage)) return;
			displayMessage.setDuration(audioLength);
			displayMessage.setDisPlayContent(IMSdkEntry.INSTANCE.context.getString(R.string.chat_audio));
			break;
		}
		case 80: { // 文件
			if (!setFileName(file, displayMessage)) return;
			displayMessage.setDisPlayContent(IMSdkEntry.INSTANCE.context.getString(R.string.chat_file));
			break;
		}
		case 2: { // 图片
			// An empty data means a picture file; otherwise data must be a smiley index written in
			// decimal.
			if (TextUtils.isEmpty(data)) {
				if (!setFileName(file, displayMessage)) return;
				ImageMessage image = new ImageMessage();
				image.setPosition(0);
				image.setType(259);
				image.setImgurl(file.getAbsolutePath());
				image.setLength(file.length());
				displayMessage.getDisplayDatas().add(image);
				displayMessage.setDisPlayContent(IMSdkEntry.INSTANCE.context.getString(R.string.chat_img));
				break;
			} else {
				//发表情
				int smileyIndex;
				Smiley smiley;
				try {
					smileyIndex = Integer.parseInt(data);
					smiley = Smileyhelper.getInstance().getSmiley(smileyIndex);
					if (smiley == null) {
						LogUtils.e("CHAT", "send message cat fail:"+data);
						return;
					}
					ImageMessage image = new ImageMessage();
					image.setPosition(0);
					image.setType(257);
					// The index also forms the display text, e.g. index 5 gives "&<img>5<img>&"; a
					// non-numeric data or an unknown index logs and returns without sending.
					image.setImgurl(smileyIndex+"");
					displayMessage.getDisplayDatas().add(image);
					displayMessage.setDisPlayContent("&<img>"+smileyIndex+"<img>&");
					bMergeSend = false;
					break;
				} catch (Exception e) {
					LogUtils.e("CHAT", "send message cat fail:"+data);
					return;
				}
			}
		}
		// Case 2 never reaches this line, because each of its paths breaks or returns.
		default :
			return;
		}
		displayMessage.send(bMergeSend);
		//需要上传消息来源
		if (uiDataSupplier instanceof XYPeronDataSupplier){
			String msgSource = ((XYPeronDataSupplier)uiDataSupplier).getMessageSource();
			if (!TextUtils.isEmpty(msgSource)){
				sendSourceMessage(uiDataSupplier.getId(), msgSource);
			}
		}
	}

	/**
	 * Returns false and logs when file is null or missing; otherwise it copies the file's name,
	 * absolute path and length into the message.
	 */
	private static boolean setFileName(File file, IMessageDisplay displayMessage) {
		if (file == null || !file.exists()) {
			LogUtils.e("CHAT", "send message audio fail:null file");
			return false;
		}
		displayMessage.setFileName(file.getName());
		displayMessage.setFilePath(file.getAbsolutePath());
		displayMessage.setTotalSize(file.length());
		return true;
	}

	

	/**
	 * 转发消息
	 * @param generateId
	 * @param uiDataSupplier
	 */
	public static void repost(String generateId, IUIDataSupplier uiDataSupplier) {
		// The category taken from generateId selects both the blank message and the DAO; nothing
		// is sent if either is null or getData returns false.
		int category = CommonUtils.getCategoryFromGenerateId(generateId);
		IMessageDisplay defaultMessage = MessageFactory.INSTANCE.getMessage(category, "0", 0);
		if (defaultMessage != null){
			defaultMessage.setGenerateId(generateId);
			//通过id从数据库获取原始数据
			IDbOperation dbOperation = ChatDaoFactory.getInstance().get(category);
			if (dbOperation != null && defaultMessage != null && dbOperation.getData(defaultMessage.getDbOperationSupport())){
				IMessageDisplay displayMessage = uiDataSupplier.getConcreteMessage();
				// The fresh message's group fields are saved before ReflectUtil.copy and written
				// back after setDefaultValue, so the forwarded message keeps the target
				// conversation's group values.
				int groupType = displayMessage.getMessageData().groupType;
				String groupId = displayMessage.getMessageData().groupId;
				//赋值
				ReflectUtil.copy(defaultMessage, displayMessage);
				//设置新接收者id、类别
				displayMessage.setDefaultValue(uiDataSupplier.getId());
				displayMessage.getMessageData().groupType = groupType;
				displayMessage.getMessageData().groupId = groupId;
				//服务器生成的消息
				boolean bMergeSend = false;
				// Merge ends up true when the extra flag is 4 or the type is one of the four
				// listed below, and false otherwise.
				if (displayMessage.getExtraFlag() == 4){
					bMergeSend = true;
				}
				int type = displayMessage.getMessageContentType();
				//声音、灵动、文件、视频
				if (type == 3 || type == 20480
						|| type == 80 || type == 20481){
					bMergeSend = true;
				}	
				displayMessage.send(bMergeSend);
			}
		}
	}
	
	/**
	 * 发送消息来源
	 */
	public static void sendSourceMessage(long id, String message) {
		// Sent unmerged to the given id, with the source text as its content.
		DisplayMessage_Person_Source displayMessage = new DisplayMessage_Person_Source();
		displayMessage.setDefaultValue(id);
		displayMessage.setDisPlayContent(message);
		displayMessage.send(false);
	}

	public static void notifyOtherMessage(int clsId, int msgId, Object paras) {
		// what carries msgId and obj carries paras; clsId goes to the dispatcher unchanged.
		Message handlerMessage = new Message();
		handlerMessage.what = msgId;
		handlerMessage.obj = paras;
		MessageDispatcher.getInstance().notifyOtherMessage(clsId, handlerMessage);
	}
}
