/*
 * Models a chat message between the logged-in user and one friend, persisted through the DAO
 * picked for message type 0. Upload and download callbacks update file fields and progress text,
 * drop the pending HTTP request and notify MessageDispatcher; a finished upload hands off to the
 * ImsMessage_Person processor to send. updateRecentContactItem keeps the friend's conversation
 * entry in RecentContactRecords in step with inserts and deletes. parseFromCursor and
 * convertToContentValues map the same column names, so both must change together.
 */
package com.nd.android.u.controller.bean.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUtil.ChatHttpRequestlManager;
import com.nd.android.u.controller.ChatConfiguration;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.bean.ImageMessage;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageProccess;
import com.nd.android.u.controller.messageProccess.ImsMessage_Person;
import com.nd.android.u.controller.observer.MessageDispatcher;

import java.text.DecimalFormat;

/**
 * 人与人之间的消息基类
 */
public abstract class BaseDisplayMessage_Person extends BaseDisplayMessage{
	
	/**
	 * Raw voice JSON, written to and read from the "voicejson" column.
	 */
	public String mvoiceJson = null;
	/**
	 * When false, isValidMessage rejects this message even if the friend id matches.
	 */
	public boolean isValidInList = true;
	
	public BaseDisplayMessage_Person() {
		messageType = 0;
		
		// The DAO is looked up by messageType, so messageType has to be set to 0 before this line.
		dbOperation = ChatDaoFactory.getInstance().get(messageType);
	}

	@Override
	public  void updateRecentContactItem(int operate){
		// Operations other than these four do nothing. UPDATE only pushes generateId and extraflag
		// to the existing record, DELETE rebuilds the entry from the newest stored message, and
		// DELETE_ALL removes the friend's whole entry.
		switch(operate){
		case MessageConst.RecentContactOperation.INSERT:
			insertRecentContact();
			break;
		case MessageConst.RecentContactOperation.UPDATE:
			RecentContactRecords.INSTANCE.msgStateChanged(generateId, extraflag);
			break;
		case MessageConst.RecentContactOperation.DELETE:
			deleteRecentContact();
			break;
		case MessageConst.RecentContactOperation.DELETE_ALL:
			RecentContactItem item = ContactFactory.INSTANCE.getRecentContactItem(messageType);
			item.setId(String.valueOf(getFriendId()));
			RecentContactRecords.INSTANCE.deleteItem(item);
			break;
		}
	}
	
	@Override
	public void displayPortrait(ImageView img, boolean isMyPortrait) {

		if (isMyPortrait) {						// my portrait
			ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(img, ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());
		}else {
			ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(img,  this.getFriendId());
		}
	}

	@Override
	protected void onUploadSuccess(String fileKey) {

		// fKey is set first so that packMsg below can write the uploaded key into the picture
		// payload.
		fKey = fileKey;
		LogUtils.d("CHAT","onSuccess:" + fKey);
		
		// The request is removed under the same key it was registered with: the repost key when
		// there is one, otherwise the local file path.
		if(mRepostKey != null){
			ChatHttpRequestlManager.INSTANCE.remove(getTypeId(), mRepostKey);
		}else{
			ChatHttpRequestlManager.INSTANCE.remove(getTypeId(), filePath);					//上传成功后移除
		}
		//图片消息要将上传后的fkey指定
		if(messageContentType ==  ChatConst.MessageContentType.PICTURE){
			// Only a payload made of a single ImageMessage gets the new key; any other payload
			// keeps its old oriMessage.
			if(dataList.size() == 1 && dataList.get(0) instanceof ImageMessage){
				((ImageMessage)dataList.get(0)).setImgurl(fKey);
				oriMessage = ChatInterfaceImpl.INSTANCE.messageAnalyser.packMsg(this);
			}
		}
		
		// An audio duration at or under MAX_RECORD_TIME is scaled by 1000, e.g. 12 becomes 12000;
		// a larger value is left as it is.
		if(messageContentType == ChatConst.MessageContentType.AUDIO && duration <= ChatConfiguration.INSTANCE.MAX_RECORD_TIME){
			duration = duration * 1000;
		}

		// Sending starts only after the key and the packed payload are in place.
		getProccessInterface().sendMessage(); 		//上传成功
	}

	@Override
	protected void onUploadProgress(long current, long total) {
		// The first callback fixes localFileSize from total when it is still 0; totals from later
		// callbacks are ignored.
		if(localFileSize == 0){
			localFileSize = total;
		}
		if(localFileSize > 0){
			// E.g. 512 of 1024 gives 50.0, shown as "50%"; the cap keeps upload progress from
			// reaching 100% in this method.
			float progress = (float)(current * 100) / (localFileSize);
			if(progress >= 99){
				progress = 99;
			}
			progressString = new DecimalFormat("#").format(progress) + "%";
		}
		// The notification is sent even when the size is unknown, and then progressString keeps
		// its old value.
		MessageDispatcher.getInstance().notifyMessageStateChanged(this,  MessageConst.MessageState.PROGRESSED);
	}

	@Override
	protected void onUploadFail(int uploadType, String desString) {
		// Base failure handling runs first; the request is then removed with the same key choice
		// as on success.
		super.onUploadFail(uploadType, desString);
		if(mRepostKey != null){
			ChatHttpRequestlManager.INSTANCE.remove(getTypeId(), mRepostKey);
		}else{
			ChatHttpRequestlManager.INSTANCE.remove(getTypeId(), filePath);					//上传失败后移除
		}
		
		setExtraflagAndNotify(MessageConst.MessageState.UPLOAD_FAIL);
	}

	@Override
	protected void onDownloadSuccess(String filePath) {
		this.filePath = filePath;
		LogUtils.d("CHAT","onSuccess:" + filePath);
		
		// Download requests are keyed by url, not by file path.
		ChatHttpRequestlManager.INSTANCE.remove(getTypeId(), url);
		setExtraflagAndNotify(MessageConst.MessageState.DOWNLOAD_SUCCESS);
	}

	@Override
	protected void onDownloadProgress(long current, long total) {
		// The state becomes DOWNLOADING on every callback, but listeners only receive PROGRESSED.
		extraflag = MessageConst.MessageState.DOWNLOADING;
		// The remote size is recorded and saved once, on the first callback with a positive total,
		// so the stored row holds the remote size.
		if(totalSize == 0 && total > 0){
			totalSize = total;
			saveToDb();
		}
		LogUtils.d("CHAT","download onProgress:" + current + "/" +total);
		if(totalSize > 0){
			// Unlike upload there is no cap, e.g. 300 of 1200 gives "25%"; "#" formats without
			// decimals.
			float progress = (float)(current * 100) / (totalSize);
			progressString = new DecimalFormat("#").format(progress) + "%";
		}
		MessageDispatcher.getInstance().notifyMessageStateChanged(this,  MessageConst.MessageState.PROGRESSED);
	}

	@Override
	protected void onDownloadFail(int uploadType, String desString) {
		super.onDownloadFail(uploadType, desString);
		ChatHttpRequestlManager.INSTANCE.remove(getTypeId(), url);						//下载失败也要移除
		setExtraflagAndNotify(MessageConst.MessageState.DOWNLOAD_FAIL);		
	}

	/**
	 * After a delete, rebuilds the friend's entry from the newest message still stored between the
	 * user and the friend, or removes the entry when none is left.
	 */
	private void deleteRecentContact() {
		RecentContactItem item = ContactFactory.INSTANCE.getRecentContactItem(messageType);
		item.setId(String.valueOf(getFriendId()));
		// A fresh message acts as the query holder: its to and from ids select the conversation,
		// and getLastMessage fills it in.
		IMessageDisplay lastmsg = MessageFactory.INSTANCE.getPersonMessage();
		lastmsg.setToUid(getFriendId());
		lastmsg.setFromUid(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());			
		if(dbOperation.getLastMessage(lastmsg.getDbOperationSupport())){
			item.setLastMsgContent(lastmsg.getDisplayContent());
			// createDate is in seconds; the list stores milliseconds.
			item.setLastContactTime(lastmsg.getCreateDate() * 1000L);
			item.setLastMsgContentType(lastmsg.getMessageContentType());
			item.setLastMsgId(lastmsg.getGenerateId());
			int emsg_state = lastmsg.getExtraFlag();
			// Failure states 4 and 8 fold into 2, and states 3 and 6 fold into 1; any other value
			// passes through unchanged.
			switch (emsg_state) {
			case 4:
			case 8:									// 上传或者下载失败
				emsg_state = 2;
				break;
			case 3:
			case 6:
				emsg_state = 1;
				break;
			}
			item.setLastMsgState(emsg_state);			
			// If the rebuilt item fails its own validity check, the existing entry is left
			// untouched.
			if(item.isObjectValid()){
				RecentContactRecords.INSTANCE.replaceItem(item);
			}
		}else{																			//如果没有查询到一条消息，那么删除最近会话
			RecentContactRecords.INSTANCE.deleteItem(item);
		}		
	}
	/**
	 * 将联系人插入列表中
	 */
	private void insertRecentContact(){
		long currentLoginUid = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
		// True when the message came from someone other than the logged-in user; it is passed to
		// updateList together with 100.
		boolean isOtherSender = (currentLoginUid != uidFrom );
		RecentContactItem item = ContactFactory.INSTANCE.getRecentContactItem(messageType);
		item.setLastContactTime(createDate*1000L);
		// A null text is replaced by a placeholder, and the field itself is changed too.
		if(displayContent == null){
			displayContent = "error message";
		}		
		item.setLastMsgContent(displayContent);
		item.setLastMsgState(extraflag);
		item.setLastMsgId(generateId);
		item.setLastMsgContentType(messageContentType);
		item.setLastMsgServerId(msgId);
		// The entry is keyed by the friend id as a string.
		item.setId(String.valueOf(getFriendId()));
		item.setmAckType(isAck);
		item.setParent(parentType);
		item.setduration(duration);
		RecentContactRecords.INSTANCE.updateList(item, isOtherSender, 100);
	}

	@Override
	public boolean equals(Object o) {
		if(o == null){
			return false;
		}
		if(!(o instanceof BaseDisplayMessage_Person)){
			return false;
		}
		// Two messages match on the same nonzero server msgId; otherwise both generateIds must be
		// non-null and equal, so two messages with msgId 0 and no generateId are not equal.
		if(msgId == ((BaseDisplayMessage_Person)o).msgId && msgId != 0){
			return true;
		}
		if(generateId != null && ((BaseDisplayMessage_Person)o).generateId != null){
			return generateId.equals(((BaseDisplayMessage_Person)o).generateId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public void setDefaultValue(long uidTo) {
		// The type is reset to the person type before the base defaults are applied.
		messageType = 0;
		
		super.setDefaultValue(uidTo);
	}

	@Override
	public void setVoiceJson(String voiceJson) {
		mvoiceJson = voiceJson;
	}

	@Override
	public void setOriMessage(String message) {
		super.setOriMessage(message);
	}

	@Override
	public void send(boolean isForceSend) {
		//根据消息类型来判断是ims的哪个命令字
		if(messageContentType == ChatConst.MessageContentType.TEXT || messageContentType == ChatConst.MessageContentType.PICTURE){
			//send ims data
			IMSCmd = 32;
		}else{
			IMSCmd = 20480;
		}
		
		//重发等需要重新打包成json
		if(TextUtils.isEmpty(oriMessage) && (messageContentType == ChatConst.MessageContentType.PICTURE || messageContentType == ChatConst.MessageContentType.TEXT)){
			oriMessage = ChatInterfaceImpl.INSTANCE.messageAnalyser.packMsg(this);
		}
		super.send(isForceSend);
	}		

	@Override
	public boolean isValidMessage(Object data) {
		// Accepts only person messages that are still flagged valid and have the same friend id as
		// this one.
		if(data instanceof BaseDisplayMessage_Person){
			if(!((BaseDisplayMessage_Person)data).isValidInList){
				return false;
			}
			long idTmp = Long.valueOf(((BaseDisplayMessage_Person)data).getFriendId());
			if(getFriendId() == idTmp){
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void saveToDb(){
		super.saveToDb();
		// After saving, the friend's user info is requested in the background.
		ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUserInBackgroundThread(getFriendId());
	}
	
	@Override
	public ContentValues getUpdateContentValues() {
		// A prepared updateValue is used when present; otherwise the full column set is built.
		return (updateValue == null ? convertToContentValues() : updateValue);
	}

	@Override
	public Object getTypeId() {
		// The dbCondition string wins over the friend id; this is also the key used to register
		// and remove HTTP requests.
		return dbCondition != null ? dbCondition : getFriendId();
	}

	@Override
	public void setTypeId(Object id) {
		// null is ignored. A Long sets the peer's uid: uidTo when the user is the sender,
		// otherwise uidFrom. A String becomes dbCondition, and any other type is ignored.
		if(id == null){
			return;
		}
		if(id instanceof Long){
			if(uidFrom == ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid()){
				uidTo = (Long) id;
			}else{
				uidFrom = (Long) id;
			}
		}else if(id instanceof String){
			dbCondition = id.toString();
		}
	}
	
	@Override
	public IMessageProccess getProccessInterface() {
		// The processor is created once and then reused.
		if(mProccessInterface == null){
			mProccessInterface = new ImsMessage_Person(this);
		}
		return mProccessInterface;
	}

	@Override
	public boolean isChild() {
		return true;
	}

	@Override
	public void parseFromCursor(Cursor cursor) {
		super.parseFromCursor(cursor);
		
		messageContentType = cursor.getInt(cursor.getColumnIndex("type"));
		extraflag = cursor.getInt(cursor.getColumnIndex("extraflag"));
		uidTo = cursor.getLong(cursor.getColumnIndex("uidto"));
		multiId = cursor.getLong(cursor.getColumnIndex("mulptid"));
		fileName = cursor.getString(cursor.getColumnIndex("filename"));
		//下载的话上传是不会有FileSize的。将localfilesize设置为远程文件的size
		totalSize = cursor.getLong(cursor.getColumnIndex("filesize"));
		// localFileSize mirrors the stored filesize, so progress after a reload has a denominator.
		localFileSize = totalSize;
		filePath = cursor.getString(cursor.getColumnIndex("filepath"));
		fKey = cursor.getString(cursor.getColumnIndex("fkey"));
		wseq = cursor.getInt(cursor.getColumnIndex("wseq"));
		url = cursor.getString(cursor.getColumnIndex("url"));
		thumbnailPath = cursor.getString(cursor.getColumnIndex("reserve"));
		mvoiceJson = cursor.getString(cursor.getColumnIndex("voicejson"));
		duration = cursor.getInt(cursor.getColumnIndex("duration"));
		ackType = cursor.getInt(cursor.getColumnIndex("acktype"));
		// prepareMessage runs only after every column has been loaded.
		prepareMessage();
	}
	
	@Override
	public ContentValues convertToContentValues() {
		ContentValues initialValues =  super.convertToContentValues();
		initialValues.put("message", oriMessage);
		initialValues.put("type", messageContentType);
		initialValues.put("extraflag", extraflag);
		initialValues.put("uidto", uidTo);
		// local_mulptid comes from a global value and is not read back in parseFromCursor.
		initialValues.put("local_mulptid", ChatGlobalVariable.getInstance().loacl_multi_id);
		initialValues.put("mulptid", multiId);
		initialValues.put("filename", fileName);
		// Sent messages store the local file size; received messages store the remote size.
		if(isFromLocal){	//发送时
			initialValues.put("filesize", localFileSize);
		}else{	//下载时就是远程大小
			initialValues.put("filesize", totalSize);
		}			
		initialValues.put("filepath", filePath);
		initialValues.put("fkey", fKey);
		initialValues.put("wseq", wseq);
		initialValues.put("url", url);
		initialValues.put("reserve", thumbnailPath);
		initialValues.put("voicejson", mvoiceJson);
		initialValues.put("duration", duration);
		initialValues.put("acktype", ackType);
		return initialValues;
	}
	
}
