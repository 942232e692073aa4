/*
 * Base chat message that adds display state, local storage and file transfer handling to the IMS
 * message fields, leaving preparation, notifications and portraits to subclasses. Send and
 * transfer status lives in extraflag. send, resend, checkExtraFlag and setExtraflagAndNotify move
 * it between MessageConst.MessageState values, persist through saveToDb when isSaveToDb allows,
 * and report changes to MessageDispatcher. Network and database work goes to an IMessageProccess
 * that is created lazily as a BaseImsMessage. That processor calls back through getResource,
 * onSuccess, onFail and onProgressed with an opType that chooses upload or download handling.
 */
package com.nd.android.u.controller.bean.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.u.allCommonUtils.DisplayUtils;
import com.nd.android.u.allCommonUtils.FileHelper;
import com.nd.android.u.allCommonUtils.FileUtils;
import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.allCommonUtils.MD5ArithmeticUtils;
import com.nd.android.u.allCommonUtils.ToastUtils;
import com.nd.android.u.allCommonUtils.UrlUtils;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUtil.ChatHttpRequestlManager;
import com.nd.android.u.controller.ChatConfiguration;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.bean.ImageMessage;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageProccess;
import com.nd.android.u.controller.innerInterface.IShareFileDataSupplier;
import com.nd.android.u.controller.messageProccess.BaseImsMessage;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.controller.utils.CommonUtils;

import ims.IMSdk;
import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.manager.IMSStateManager;
import ims.manager.MessageACKManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own database supplier and share-file supplier, so getDbOperationSupport and
 * getIShareFileOperation return this. Ordering through Comparable uses msgId only.
 */
public abstract class BaseDisplayMessage extends NDMessage implements IMessageDisplay, IDbDataSupplier,IShareFileDataSupplier,Comparable<IMessageDisplay>{

	/**
	 * Gap of 180 in createDate units. A message closer than this to the last shown timestamp gets
	 * no time header of its own.
	 */
	protected static final int COMBINED_TIME = 3 * 60;
	public boolean isFromLocal;
	protected boolean isGroup = false;
	/**
	 * Gates saveToDb and is what isNeedSaveDb reports, so a message with this off never reaches
	 * the processor's saveToDb.
	 */
	protected boolean isSaveToDb = true;
	
	public  String  url;
	public int parentType = -1;
	public String thumbnailUrl;
	public String filePath;
	/**
	 * Stored in the "isack" column. setDefaultValue sets it to 1, and setFromUid sets it to 1 when
	 * the sender is the current user.
	 */
	public int isAck;
	/**
	 * Starts at -1 until a state is assigned. checkExtraFlag, getFileSize, send and resend all
	 * branch on it.
	 */
	public int extraflag = -1;
	public int current = 3;
	protected String errorMessage;
	public boolean isPlaying;
	
	public String thumbnailPath;
	public String displayContent;
	public String timeString;
	
	/**
	 * When non-null, getUpdateContentValues returns this instead of building a full row.
	 */
	public ContentValues updateValue;
	
	/**
	 * Query part of a url uploaded by another user, starting at its '?'. send fills it and
	 * getResource(2) hands it to the processor.
	 */
	protected String mRepostKey;
	public int isRead;
	
	/**
	 * Items returned by getDisplayDatas. containImage scans it for picture entries.
	 */
	public ArrayList<Object> dataList=new ArrayList<Object>();
	public String progressString;
	public long downloadSize;
	
	/**
	 * Size known on this device. setTotalSize copies it only when filePath is already set, and
	 * getFileSize prefers it in upload and send states.
	 */
	public long localFileSize;
	
	/**
	 * Set by resend so that send skips the repost branch and uploads again. send leaves it false
	 * on every path.
	 */
	private boolean mIsResend = false;
	
	public boolean isLast;
	
	protected IDbOperation dbOperation;
	
	protected String dbCondition;
	
	protected boolean isShowInList = true;
	/**
	 * Created on first use by getProccessInterface and then reused, so every call goes to the same
	 * processor.
	 */
	protected IMessageProccess mProccessInterface;
	/**
	 * Cached by getFile. Once it is set, later changes to url or generateId do not change it.
	 */
	protected File mDownloadFile;
	
	
    @Override
    public String getGenerateId() {
    	// Builds the id on first request, so a message from the database or the network keeps the
    	// id it arrived with.
    	if(generateId == null) {
    		createGenerateId();
    	}
        return generateId;
    }
    
    public boolean isExistDownloadFile(){
   	 	// Returns false when the helper throws or returns null, as well as when the file does not
   	 	// exist.
   	 	File file = null;
    	try {
    		file = FileHelper.getDefaultAudioFile(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return file != null && file.exists();
    }
    
    protected void createGenerateId() {
    	// A msgId of 0 gives an id built from content: createDate, "-", messageType, then the MD5
    	// of oriMessage plus both uids. With createDate 1000 and messageType 2 the id starts
    	// "1000-2". The same text between the same users at the same time therefore gives the same
    	// id. Any other msgId uses CommonUtils.generate instead.
    	if(msgId == 0) {
    		String text = oriMessage + uidFrom + uidTo;
			text = MD5ArithmeticUtils.getMd5(text);
			generateId = createDate + "-" + messageType + text;
    	} else {
    	    generateId = CommonUtils.generate(messageType);
    	}
    }
	
	@Override
	public int getMessageContentType() {
		return messageContentType;
	}
	@Override
	public int getMessageType() {
		return messageType;
	}
	@Override
	public int getExtraFlag() {
		return extraflag;
	}
	
	@Override
	public String getUrl() {
		return url;
	}
	
	@Override
	public String getThumbnailUrl() {
		String tmpUrl = null;
		if(url == null){
			return tmpUrl;
		}
		// Picks the thumbnail size from the screen. On a 720x1280 screen the height is 1280, not
		// under 1000, so thumb=440; only when both sides are under 1000 is 120 used. The parameter
		// is joined with '&', and the thumbnailUrl field is overwritten on each call.
		if((DisplayUtils.getMetrics().heightPixels<1000) && DisplayUtils.getMetrics().widthPixels<1000){
			thumbnailUrl = url + "&" + "thumb=" + 120;
		}else{
			thumbnailUrl = url + "&" + "thumb=" + 440;
		}
		tmpUrl = thumbnailUrl;
		return tmpUrl;
	}
	@Override
	public String getPath() {
		return filePath;
	}
	

	@Override
	public String getThumbnailPath() {
		return thumbnailPath;
	}
	
	@Override
	public String getDisplayContent() {
		return displayContent;
	}
	
	@Override
	public String getProgress() {
		return progressString;
	}
	
	@Override
	public int getCurrent() {
		return current;
	}

	@Override
	public void setCurrent(int cur) {
		current = cur;		
	}
	
	@Override
	public long getCreateDate() {
		return createDate;
	}

	@Override
	public boolean isFromSelf() {
		// True when the sender is the logged-in user according to the chat model's uid.
		return uidFrom == ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
	}

	@Override
	public boolean isRead() {
		return isRead == 1;
	}
	@Override
	public void setIsRead(int read, boolean saveToDb) {
		isRead = read;
		// With saveToDb false only the field changes; the stored isread column keeps its old
		// value.
		if(saveToDb) {
			saveToDb();
		}
	}
	@Override
	public int getDuration() {
		// A duration of zero or less is read from the file at getPath. Values over 1000 are taken
		// as milliseconds and rounded up to seconds, so 2500 becomes ceil(2.5) = 3. The result is
		// then capped at MAX_RECORD_TIME and stored back into duration.
		if(duration<=0){
			duration=FileUtils.getAudioDuration(getPath());
		}
		if(duration>1000){
			duration=(int) Math.ceil((float)duration/1000);
		}
		if(duration > ChatConfiguration.INSTANCE.MAX_RECORD_TIME) {
			duration = ChatConfiguration.INSTANCE.MAX_RECORD_TIME;
		}
		return duration;
	}

	@Override
	public String getTimeString() {
		return timeString;
	}
	
	@Override
	public String getFileName() {
		return fileName;
	}
	
	@Override
	public long setTimeString(long standardTime) {
		// Callers pass the last shown timestamp and feed the return value into the next message.
		// With standardTime 1000 and createDate 1200 the gap is 200, which is at least 180, so a
		// date is shown and 1200 is returned. A next message at 1300 has a gap of 100, gets an
		// empty string and 1000 is not restored; 1200 is returned again.
		if(createDate - standardTime >= COMBINED_TIME) {
			timeString = createDate();
			standardTime = createDate;
		}else {
			timeString = "";
		}
		return standardTime;
	}
	
	public String createDate() {
		return ChatInterfaceImpl.INSTANCE.messageAnalyser.createDate(this);
	}

	@Override
	public ArrayList<Object> getDisplayDatas() {
		return dataList;
	}

	@Override
	public long getFileSize() {
		// for these states the locally known size is preferred when present
		if(extraflag==MessageConst.MessageState.UPLOAD_FAIL || extraflag==MessageConst.MessageState.UPLOADING || extraflag==MessageConst.MessageState.SENDING || extraflag==MessageConst.MessageState.SEND_SUCCESS || extraflag==MessageConst.MessageState.SEND_FAIL){
			// A localFileSize of 0 falls back to totalSize.
			return localFileSize == 0 ? totalSize : localFileSize;
		}else{
			return totalSize;
		}
	}
	
	@Override
	public IDbDataSupplier getDbOperationSupport() {
		return this;
	}

	@Override
	public IShareFileDataSupplier getIShareFileOperation() {
		return this;
	}
	
	@Override
	public IMessageProccess getProccessInterface() {
		if(mProccessInterface == null) {
			mProccessInterface = new BaseImsMessage(this);
		}
		return mProccessInterface;
	}
	
	@Override
	public void setMsgId(long msgid) {
		msgId = msgid;
	}
	@Override
	public void setExtraflag(int flag) {
		extraflag = flag;
	}
	
	@Override
	public void computeDate() {
		createDate = IMSdk.computeServertime();
	}

	@Override
	public long getMsgId() {
		return msgId;
	}

	@Override
	public abstract boolean prepareMessage();

	@Override
	public void checkExtraFlag(boolean isLastOne) {
		boolean isChanged = false;
		switch (extraflag) {
			case MessageConst.MessageState.RECEIVED:
				if(!IMSStateManager.getInstance().isNetworkAvailable()
						&& (messageContentType == ChatConst.MessageContentType.AUDIO || messageContentType == ChatConst.MessageContentType.OLD_AUDIO)) {
					extraflag = MessageConst.MessageState.DOWNLOAD_FAIL;
				}
				break;
			case MessageConst.MessageState.SENDING:
				if(!MessageACKManager.getInstance().contains(this) && !IMSdk.isExitMessagePoolById(generateId)) {
					extraflag = MessageConst.MessageState.SEND_FAIL;
					isChanged = true;
				}
				break;
			case MessageConst.MessageState.UPLOADING:
				if (!ChatHttpRequestlManager.INSTANCE.contains(getTypeId(), filePath)) {
					extraflag = MessageConst.MessageState.UPLOAD_FAIL;
					isChanged = true;
				}
				break;
			case MessageConst.MessageState.DOWNLOADING:
				if (!ChatHttpRequestlManager.INSTANCE.contains(getTypeId(), url)) {
					extraflag = MessageConst.MessageState.DOWNLOAD_FAIL;
					isChanged = true;
				}
				break;
			case MessageConst.MessageState.DOWNLOAD_SUCCESS:
				// A success state is downgraded when the path is empty, the file is missing, or
				// its length differs from a positive totalSize. A totalSize of 0 skips the size
				// check.
				if(TextUtils.isEmpty(filePath)) {
					extraflag = MessageConst.MessageState.DOWNLOAD_FAIL;	
					isChanged = true;
					break;
				}
				File file = new File(filePath);
				if(!file.exists()) {
					extraflag = MessageConst.MessageState.DOWNLOAD_FAIL;	
					isChanged = true;
					break;
				}
				long size = file.length();
				if(size != totalSize && totalSize > 0) {
					extraflag = MessageConst.MessageState.DOWNLOAD_FAIL;
					isChanged = true;
				}
				break;
			default:
				break;
		}
		// Only the last message of a conversation pushes its new state to the recent contact list.
		if(isChanged && isLastOne) {
			RecentContactRecords.INSTANCE.msgStateChanged(generateId, extraflag);
		}
	}
	
	@Override
	public boolean doDownload() {
		return getProccessInterface().doDownload();
	}
	
	@Override
	public void setExtraflagAndNotify(int flag) {
		// Transfer states restart the progress text at "0%". The state is saved before listeners
		// are notified, so they read the stored value.
		extraflag = flag;
		if(extraflag == MessageConst.MessageState.UPLOADING || extraflag == MessageConst.MessageState.DOWNLOADING) {
			progressString = "0%";
		}
		saveToDb(); //update database
		MessageDispatcher.getInstance().notifyMessageStateChanged(this, extraflag);
	}

	@Override
	public void send(boolean isUpload) {		
		// Stamps createDate with server time before anything else, so a resent message moves to
		// the current time.
		computeDate();			
		// With no network the message is only marked as failed and saved. No processor call is
		// made and no new-message notice is sent.
		if(!IMSStateManager.getInstance().isNetworkAvailable()) {
			if(isUpload){
				extraflag = MessageConst.MessageState.UPLOAD_FAIL;
			} else {
			    extraflag = MessageConst.MessageState.SEND_FAIL;
			}
			saveToDb();
		} else {
			if (isUpload) {
				// A url whose owner uid differs from uidFrom points to another user's file, so it
				// is reposted instead of uploaded. For a url ending "?a=b", mRepostKey becomes
				// "?a=b" and doRepost runs. A url without '?' is marked UPLOAD_FAIL and saved.
				// Either way fileOwner becomes the current user and the method returns after
				// notifying.
				if (!TextUtils.isEmpty(url) && !mIsResend) {
					long sender_uid = UrlUtils.getUidFromUrl(url);
					if (sender_uid != uidFrom) {
						int index = url.indexOf("?");
						if (index < 0) {
							LogUtils.e("CHAT", "error transmit url:" + url);
							extraflag = MessageConst.MessageState.UPLOAD_FAIL;
							saveToDb();
						} else {
							mRepostKey = url.substring(index);
							getProccessInterface().doRepost();
						}
						fileOwner = String
								.valueOf(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());
						if (isShowInList) {
						    MessageDispatcher.getInstance().notifySendNewMessage(this);
						}
						return;
					}
				}
				// An upload without an owner is attributed to the current user before doUpload
				// starts.
				if (TextUtils.isEmpty(fileOwner)) {
					fileOwner = String
							.valueOf(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());
				}
				getProccessInterface().doUpload();
			} else {
				getProccessInterface().sendMessage();
			}
			if(isShowInList) {
				MessageDispatcher.getInstance().notifySendNewMessage(this);
			}
		}
		mIsResend = false;
	}
	
	
	@Override
	public void resend() {
		// The old copy must be deleted by the processor first; if that fails nothing is resent. A
		// message in UPLOAD_FAIL is uploaded again, and any other state is sent as a plain message
		// with a fresh wseq. mIsResend makes send skip the repost branch.
		if(getProccessInterface().deleteMessage()) {
			boolean retryUpload = extraflag == MessageConst.MessageState.UPLOAD_FAIL;
			wseq = IMSdk.getWseq();
			mIsResend = true;
			send(retryUpload);
			ToastUtils.display(ResMapper.INSTANCE.OP_RESEND);
		}else {
			ToastUtils.display("delete fail");
		}
	}
	
	/**
	 * Gives 17 when generateId is null, otherwise the string hash plus 0x20F.
	 */
	protected int getGenerateIdHashCode() {
		int	hashcode = 17;
		if(generateId != null) {
			hashcode = generateId.hashCode() + 0x20F;
		}
		return hashcode;
	}
    
	@Override
	public int hashCode() {
		// Mixes the generateId hash with the hash of msgId written as decimal text, so messages
		// with equal ids and msgIds hash alike.
		int	hashcode = getGenerateIdHashCode();
		int result = 31 * hashcode + ("" + msgId).hashCode();
        return result;
	}
	
	@Override
	public void parseFromCursor(Cursor cursor) {
		// Reads the same column names that convertToContentValues writes. createdate passes
		// through an int cast before being stored.
		generateId = cursor.getString(cursor.getColumnIndex("generateid"));
		createDate = (int)cursor.getLong(cursor.getColumnIndex("createdate"));
		uidFrom = cursor.getLong(cursor.getColumnIndex("uidfrom"));
		isAck = cursor.getInt(cursor.getColumnIndex("isack"));
		msgId = cursor.getLong(cursor.getColumnIndex("msgid"));
		messageType = cursor.getInt(cursor.getColumnIndex("category"));
		oriMessage = cursor.getString(cursor.getColumnIndex("message"));
		isRead = cursor.getInt(cursor.getColumnIndex("isread"));
		parentType = cursor.getInt(cursor.getColumnIndex("parent")); 
	}
	@Override
	public ContentValues convertToContentValues() {
		ContentValues contentValues = new ContentValues(); 
		// Recomputes parentType on each conversion, so the stored parent column reflects the
		// current parent type, not the value loaded from the cursor.
		parentType = ChatInterfaceImpl.INSTANCE.getParentType(this);
		contentValues.put("generateid", generateId);
		contentValues.put("createdate", createDate);
		contentValues.put("uidfrom", uidFrom);
		contentValues.put("isack", isAck);
		contentValues.put("msgid", msgId);
		contentValues.put("category", messageType);
		contentValues.put("message", oriMessage);
		contentValues.put("isread", isRead);
		contentValues.put("parent", parentType);
		return contentValues;
	}

	@Override
	public ContentValues getUpdateContentValues() {
		// Falls back to a full row when no partial update has been prepared.
		return updateValue == null ? convertToContentValues() : updateValue;
	}

	@Override
	public String getResource(int opType) {
		String key = null;
		// Maps the processor's operation to its key: 1 gives url for download, 0 and 3 give
		// filePath, and 2 gives mRepostKey. Any other value returns null.
		switch(opType) {
			case 1:
				key = url;
				break;
			case 0:
			case 3:
				key = filePath;
				break;
			case 2:
				key = mRepostKey;
				break;
		}
		return key;
	}

	@Override
	public void onSuccess(String key, int opType) {
		// Every opType other than 1, including repost 2, goes to the upload handlers. The same
		// split is used in onFail and onProgressed.
		if(opType != 1) {
			onUploadSuccess(key);
		}else {
			onDownloadSuccess(key);
		}		
	}

	@Override
	public void onFail(String reason,int result, int opType) {
		if(opType != 1) {
			onUploadFail(result, reason);
		}else {
			onDownloadFail(result, reason);
		}
	}

	@Override
	public void onProgressed(long cur, long total, int opType) {
		if(opType != 1) {
			onUploadProgress(cur, total);
		}else {
			onDownloadProgress(cur, total);
		}
	}
	
	/**
	 * Empty hooks for subclasses to override with their own transfer handling.
	 */
	protected void onUploadSuccess(String fkey) {
		
	}
	
	protected void onDownloadSuccess(String path) {
		
	}
	
	protected void onUploadProgress(long cur, long total) {
		
	}
	
	protected void onDownloadProgress(long cur, long total) {
		
	}
	
	protected void onUploadFail(int result, String reason) {
		// Only result 1 keeps the reason for getErrorMsg. Any other result clears the previous
		// message.
		errorMessage = null;
		if(result == 1) {
			errorMessage = reason;
		}
		
		LogUtils.e("CHAT", "onUploadFail:" + reason);
	}
	
	protected void onDownloadFail(int result, String reason) {
		errorMessage = null;
		if(result == 1) {
			errorMessage = reason;
		}
		
		LogUtils.e("CHAT", "onDownloadFail:" + reason);
	}
	
	@Override
	public boolean isGroup() {
		return isGroup;
	}
	
	@Override
	public String getOriMessage() {
		return oriMessage;
	}
	
	public long getFriendId(){
		// Returns the other party: uidTo when the current user sent the message, otherwise
		// uidFrom.
		long friendId = this.uidFrom;
		if(this.uidFrom==ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid()){
			friendId = this.uidTo;			
		}		
		return friendId;
	}
	
	public boolean isReceivedAudioFile(){
		boolean flag=false;
		String fileName=this.getFileName();
		// True only for a downloaded ".amr" file message from someone else whose default download
		// file exists. In that case filePath is updated to the file's absolute path.
		if( (this.getMessageContentType()==ChatConst.MessageContentType.FILE||this.getMessageContentType()==ChatConst.MessageContentType.OLD_FILE)
				&& fileName!=null
				&& fileName.endsWith(".amr") 
				&& uidFrom!=ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid()
				&& this.extraflag == MessageConst.MessageState.DOWNLOAD_SUCCESS){
            try {
	    		File file = FileHelper.getDefaultDownloadFile(fileName,oriMessage);
				if(file!=null && file.exists()){
					this.filePath = file.getAbsolutePath();
					flag=true;
				}
            } catch (IOException e) {
            	e.printStackTrace();
			}
		}
		return flag;
	}
	
	public boolean containImage(){
		boolean flag=false;
		if(!dataList.isEmpty()){
			for(Object data:dataList){
				if(data instanceof ImageMessage){
					ImageMessage imageData=(ImageMessage) data;
					// Only custom and plain image entries count; other ImageMessage types are
					// ignored.
					if(imageData.getType()==ImageMessage.CUSTOM_TYPE || imageData.getType()==ImageMessage.IMAGE_TYPE){
						flag=true;
						break;
					}
				}
			}
		}
		return flag;
	}
	protected void saveToDb(){
		if(isSaveToDb) {
			getProccessInterface().saveToDb();
		}
		
	}

	public void setSaveToDb(boolean saveToDb) {
		this.isSaveToDb = saveToDb;
	}
	
	
	@Override
	public void onItemClick(Context context) {
		
	}

	@Override
	public Object getSearchCondition(int id) {
		return null;
	}
	
	@Override
	public int compareTo(IMessageDisplay another) {
		// Orders by msgId ascending. Equal msgIds compare as 0 even when generateIds differ.
		int compare = (getMsgId() > another.getMsgId()) ? 1 : (getMsgId() == another.getMsgId()) ? 0 : -1;
		return compare;
	}

	@Override
	public void setDefaultValue(long uidTo) {
		this.uidTo = uidTo;
		uidFrom = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
		createDate = IMSdk.computeServertime();
		multiId = ChatGlobalVariable.getInstance().loacl_multi_id;
		isRead = 1;
		isAck = 1;
		wseq = IMSdk.getWseq();
		isFromLocal = true;
		generateId = CommonUtils.generate(messageType);
	}
	
    @Override
	public String getErrorMsg() {
		return errorMessage;
	}
	/**
	 * @param oriMessage the oriMessage to set
	 */
	@Override
	public void setOriMessage(String oriMessage) {
		this.oriMessage = oriMessage;
	}

	/**
	 * @param fromUid the fromUid to set
	 */
	@Override
	public void setFromUid(long fromUid) {
		this.uidFrom = fromUid;
		// Only sets the ack flag, never clears it, so switching to another sender keeps an earlier
		// 1.
		if(uidFrom == ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid()) {
			isAck = 1;
		}
	}

	/**
	 * @param createDate the createDate to set
	 */
	@Override
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	/**
	 * @param url the url to set
	 */
	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param duration the duration to set
	 */
	@Override
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * @param ackType the ackType to set
	 */
	@Override
	public void setAckType(int ackType) {
		this.ackType = ackType;
	}

	/**
	 * @param fileName the fileName to set
	 */
	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void setVoiceJson(String json) {
		
	}

	
	/**
	 * @param totalSize the totalSize to set
	 */
	@Override
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
		// localFileSize follows only when filePath is known, so setFilePath must come first for
		// the local size to be recorded.
		if(filePath != null) {
			localFileSize = totalSize;
		}
	}

	/**
	 * @param messageContentType the messageContentType to set
	 */
	@Override
	public void setMessageContentType(int messageContentType) {
		this.messageContentType = messageContentType;
	}

	/**
	 * @param uidTo the uidTo to set
	 */
	@Override
	public void setToUid(long uidTo) {
		this.uidTo = uidTo;
	}

	/**
	 * @param multiId the multiId to set
	 */
	@Override
	public void setMultiId(long multiId) {
		this.multiId = multiId;
	}

	/**
	 * @param generateId the generateId to set
	 */
	@Override
	public void setGenerateId(String generateId) {
		this.generateId = generateId;
	}

	/**
	 * @param displayContent the displayContent to set
	 */
	@Override
	public void setDisPlayContent(String displayContent) {
		this.displayContent = displayContent;
	}

	/**
	 * @param fKey the fKey to set
	 */
	@Override
	public void setFkey(String fKey) {
		this.fKey = fKey;
	}

	/**
	 * @param filePath the filePath to set
	 */
	@Override
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public File getFile() {
		// Only audio and file messages get a file, keyed on url plus generateId. Other types
		// return null without caching. An IOException leaves the field null, so the next call
		// tries again.
		if(mDownloadFile == null) {
			try {
				switch (messageContentType) {
					case ChatConst.MessageContentType.AUDIO:
					case ChatConst.MessageContentType.OLD_AUDIO:
						mDownloadFile = FileHelper.getDefaultAudioFile(url + generateId);
						break;
					case ChatConst.MessageContentType.FILE:
					case ChatConst.MessageContentType.OLD_FILE:
						mDownloadFile = FileHelper.getDefaultDownloadFile(fileName, url + generateId);
						break;
					default:
						return null;
				}
				if (mDownloadFile.exists()) {
					LogUtils.d("public", "" + mDownloadFile.length());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mDownloadFile;
	}
	
	@Override
	public NDMessage getMessageData() {
		return this;
	}
	
	@Override
	public int getViewType() {
		// Falls back to the text view for any content type not listed.
		int viewId = ChatConst.MessageViewType.TEXT;
		switch(messageContentType) {
			case ChatConst.MessageContentType.PICTURE:
				viewId = ChatConst.MessageViewType.PICTURE;
				break;
			case ChatConst.MessageContentType.AUDIO:
			case ChatConst.MessageContentType.OLD_AUDIO:
				viewId = ChatConst.MessageViewType.AUDIO;
				break;
			case ChatConst.MessageContentType.FILE:
			case ChatConst.MessageContentType.OLD_FILE:
				viewId = ChatConst.MessageViewType.FILE;
				break;
			case ChatConst.MessageContentType.MULTI_PICTURE: 
				viewId = ChatConst.MessageViewType.MULTI_PICTURE;
				break;
			default:
				break;
		}	
		return viewId;
	}
	
	protected Class<?> getDisplayClass() {
		return MessageFactory.INSTANCE.getDisplayClass(this);
	}
	
	@Override
	public abstract void updateRecentContactItem(int operation);
	
	protected String getUnreadMessage() {
		// Formats the NOTI_REMAIN_MSG resource with the unread count summed over all recent
		// contacts.
		int allUnreadCount = RecentContactRecords.INSTANCE.getAllUnreadMsgCount();
		return IMSdkEntry.INSTANCE.context.getString(ResMapper.INSTANCE.NOTI_REMAIN_MSG, allUnreadCount);
	}
	
	protected String getNotifyNotice() {
		return "";
	}
	
	@Override
	public abstract void showNotify();

	
	@Override
	public boolean isNeedSaveDb() {
		return isSaveToDb;
	}
	
	@Override
	public void repost() {
		
	}

	@Override
	public abstract void displayPortrait(ImageView portraitView, boolean isGroup);

	@Override
	public abstract void clickPortrait(boolean isGroup, Context context);


}
