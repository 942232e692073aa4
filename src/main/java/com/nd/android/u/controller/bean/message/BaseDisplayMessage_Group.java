/*
 * Holds group chat messages, stored with message type 1 and keyed by group id and group type.
 * Along with the base fields it persists file-transfer data: name, size, path, file key, url,
 * thumbnail and voice JSON. parseFromCursor restores that data and then lets the shared message
 * analyser build displayContent. Upload callbacks store the returned file key, remove the pending
 * HTTP request and then either send the message through ImsMessage_Group or mark a file message as
 * sent. Download callbacks update extraflag and progressString and report through
 * MessageDispatcher. Recent-contact entries are inserted, rebuilt from the newest stored message
 * after a delete, or removed.
 */
package com.nd.android.u.controller.bean.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUtil.ChatHttpRequestlManager;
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
import com.nd.android.u.controller.messageProccess.ImsMessage_Group;
import com.nd.android.u.controller.observer.MessageDispatcher;

import java.text.DecimalFormat;

/**
 * 群消息
 * 
 */
public abstract class BaseDisplayMessage_Group extends BaseDisplayMessage{
	/**
	 * Voice metadata JSON, kept in the voicejson column and set through setVoiceJson.
	 */
	public String mvoiceJson = null;

	/**
	 * toId becomes the group id. messageType is set before the DAO lookup so the group storage
	 * helper is chosen.
	 */
	public BaseDisplayMessage_Group(String toId, int groupType){
        groupId = toId;
        this.groupType = groupType;
        messageType = 1;
        dbOperation = ChatDaoFactory.getInstance().get(messageType);
        isGroup = true;
	}

    @Override
	public boolean prepareMessage() {//解析displayContent
		// The analyser runs only while displayContent is null, so content that is already prepared
		// is not parsed again. The method returns false either way.
		if(null == displayContent) {
            ChatInterfaceImpl.INSTANCE.messageAnalyser.analyseMessage(this);
        }
		return false;
	}

    @Override
    public void updateRecentContactItem(int type) {
    	switch (type)
    	{
    	case MessageConst.RecentContactOperation.INSERT:
    		insertRecentContact();
    		break;
    	case MessageConst.RecentContactOperation.DELETE:
    		deleteRecentContact();
    		break;
    	case MessageConst.RecentContactOperation.UPDATE:
    		RecentContactRecords.INSTANCE.msgStateChanged(generateId, extraflag);
    		break;
    	case MessageConst.RecentContactOperation.DELETE_ALL:
    		RecentContactItem recentContaceItem = ContactFactory.INSTANCE.getRecentContactItem(messageType);
    		recentContaceItem.setId(groupId);
    		recentContaceItem.setSubtype(groupType);
    		RecentContactRecords.INSTANCE.deleteItem(recentContaceItem);
    		break;
    	}
    }

    /**
     * After a delete, the recent entry is rebuilt from the newest message still stored for this
     * group. If getLastMessage finds none, the entry is removed.
     */
    private void deleteRecentContact(){
    	RecentContactItem recentContactItem = ContactFactory.INSTANCE.getRecentContactItem(messageType);
        recentContactItem.setId(groupId);
		recentContactItem.setSubtype(groupType);
    	IMessageDisplay lastmsg = MessageFactory.INSTANCE.getGroupMessage(groupId, groupType);
    	if(dbOperation.getLastMessage(lastmsg.getDbOperationSupport())){
        	recentContactItem.setLastMsgContent(lastmsg.getDisplayContent());
			recentContactItem.setLastContactTime(lastmsg.getCreateDate() * 1000L);
			recentContactItem.setLastMsgContentType(lastmsg.getMessageContentType());
			recentContactItem.setLastMsgId(lastmsg.getGenerateId());
			int extra = lastmsg.getExtraFlag();

			// Collapses stored states for the recent list: 3 or 6 become 1, 4 or 8 become 2, and
			// other values pass through. Example: a last message with flag 6 is shown with state
			// 1.
			switch (extra){

			case 3:
			case 6:{
				extra = 1;
				break;
			}
			case 4:
			case 8:{
				extra = 2;
				break;
			}
			default:
				break;
			}
        	recentContactItem.setLastMsgState(extra);
        	// The entry is replaced only when isObjectValid accepts it; otherwise the existing
        	// entry is left unchanged.
        	if(recentContactItem.isObjectValid()){
                RecentContactRecords.INSTANCE.replaceItem(recentContactItem);
            }
    	}else{
    		RecentContactRecords.INSTANCE.deleteItem(recentContactItem);
    	}
    }

    private void insertRecentContact() {
    	// isFromSelf is true when uidFrom differs from the logged-in uid returned by getOapUid. It
    	// is passed as updateList's second argument.
    	long sender=ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
        boolean  isFromSelf = sender != uidFrom;

    	RecentContactItem recentContactItem = ContactFactory.INSTANCE.getRecentContactItem(messageType);
        recentContactItem.setId(String.valueOf(groupId));
        recentContactItem.setSubtype(groupType);
        recentContactItem.setLastContactTime(createDate * 1000L);
        // The placeholder keeps null content out of the list, and also changes this message's
        // displayContent.
        if (displayContent == null) {
            displayContent = "error message";
        }
        recentContactItem.setLastMsgContent(displayContent);
        recentContactItem.setLastMsgState(extraflag);
        recentContactItem.setLastMsgId(generateId);
        recentContactItem.setLastMsgContentType(messageContentType);
        recentContactItem.setLastMsgServerId(msgId);
        recentContactItem.setmAckType(isAck);
        recentContactItem.setParent(parentType);
        recentContactItem.setduration(duration);
        RecentContactRecords.INSTANCE.updateList(recentContactItem,isFromSelf, 100);
    }

    @Override
    public void displayPortrait(ImageView portrait, boolean myPortrait) {
        // The caller's own portrait uses the logged-in uid; any other portrait uses the sender
        // uidFrom.
        if(myPortrait){
            ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(portrait,ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());
        }else{
            ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(portrait,uidFrom);
        }
    }

    @Override
    public void parseFromCursor(Cursor cursor) {
        super.parseFromCursor(cursor);
    	// In the group table the content type is stored under "type" and the thumbnail path under
    	// "reserve".
    	messageContentType = cursor.getInt(cursor.getColumnIndex("type"));
    	extraflag = cursor.getInt(cursor.getColumnIndex("extraflag"));
		groupId = cursor.getString(cursor.getColumnIndex("gid"));
        groupType = cursor.getInt(cursor.getColumnIndex("grouptype"));
        fileName = cursor.getString(cursor.getColumnIndex("filename"));
        // The "filesize" column is read into localFileSize, but convertToContentValues writes it
        // from totalSize.
        localFileSize = cursor.getLong(cursor.getColumnIndex("filesize"));
        filePath = cursor.getString(cursor.getColumnIndex("filepath"));
        fKey = cursor.getString(cursor.getColumnIndex("fkey"));
        wseq = cursor.getInt(cursor.getColumnIndex("wseq"));
        ackType = cursor.getInt(cursor.getColumnIndex("acktype"));
        url = cursor.getString(cursor.getColumnIndex("url"));
        thumbnailPath = cursor.getString(cursor.getColumnIndex("reserve"));
        mvoiceJson = cursor.getString(cursor.getColumnIndex("voicejson"));
        multiId = cursor.getLong(cursor.getColumnIndex("mulptid"));
        duration = cursor.getInt(cursor.getColumnIndex("duration"));
        // Runs after all fields are restored, so the analyser sees the full message.
        prepareMessage();
	}
    @Override
    public ContentValues convertToContentValues() {
    	ContentValues cv = super.convertToContentValues();
    	cv.put("type", messageContentType);
    	cv.put("extraflag", extraflag);
		cv.put("gid", groupId);
        // local_mulptid comes from the global ChatGlobalVariable instance, not from this message.
        cv.put("local_mulptid", ChatGlobalVariable.getInstance().loacl_multi_id);
        cv.put("grouptype", groupType);
        cv.put("filename", fileName);
        cv.put("filesize", totalSize);
        cv.put("filepath", filePath);
        cv.put("fkey", fKey);
        cv.put("wseq", wseq);
        cv.put("acktype", ackType);
        cv.put("url", url);
        cv.put("reserve", thumbnailPath);
        cv.put("voicejson", mvoiceJson);
        cv.put("mulptid", multiId);
        cv.put("duration", duration);
        return cv;
    }

    @Override
	public Object getTypeId() {
		// The group id is also the first key for the ChatHttpRequestlManager entries removed in
		// the transfer callbacks.
		return groupId;
	}

	@Override
	public void setTypeId(Object typeId) {
		if(typeId instanceof String){
			groupId = (String) typeId;
		}else if(typeId instanceof Long){
            groupId = "" + typeId;
        }

	}

	//////////////////////////////////////////////upload download filehandle/////////////////////////////////////////////////////////////

    @Override
    protected void onUploadSuccess(String fileKey) {

        // Removes the pending request under mRepostKey when it is set, otherwise under filePath.
        fKey = fileKey;
        if(null != mRepostKey) {
            ChatHttpRequestlManager.INSTANCE.remove(getTypeId(), mRepostKey);
        } else {
            ChatHttpRequestlManager.INSTANCE.remove(getTypeId(), filePath);
        }

        // For a picture message with exactly one ImageMessage, the uploaded key becomes the image
        // url. oriMessage is then repacked so the payload sent next carries it.
        if(messageContentType == ChatConst.MessageContentType.PICTURE && dataList.size() == 1 && dataList.get(0) instanceof ImageMessage) {
            ((ImageMessage)dataList.get(0)).setImgurl(fKey);
            oriMessage = ChatInterfaceImpl.INSTANCE.messageAnalyser.packMsg(this);
        }

        // FILE and OLD_FILE messages are only marked SEND_SUCCESS here. Every other content type
        // is sent now through the processor.
        if(messageContentType != ChatConst.MessageContentType.FILE && messageContentType != ChatConst.MessageContentType.OLD_FILE) {
            getProccessInterface().sendMessage();
        } else {
            setExtraflagAndNotify(MessageConst.MessageState.SEND_SUCCESS);
        }
    }

    @Override
    protected void onUploadProgress(long currentSize, long totalSize) {
        // If no local size is known, the total reported by the upload is used. Percent is capped
        // at 99, so 100% never shows during upload. Example: 500 of 1000 shows "50%"; 995 of 1000
        // gives 99.5, capped to "99%".
        if(localFileSize == 0)
        {
            localFileSize = totalSize;
        }
        if(localFileSize>0){
            float f = 100*(float)currentSize/(float)localFileSize;
            if(f>=99){
                f=99;
            }
            DecimalFormat df = new DecimalFormat("#");
            progressString=df.format(f)+"%";
        }
        MessageDispatcher.getInstance().notifyMessageStateChanged(this, MessageConst.MessageState.PROGRESSED);
    }

    @Override
    protected void onUploadFail(int statusCode, String responseString) {
        super.onUploadFail(statusCode, responseString);
        // Uses the same key choice as onUploadSuccess, so a failed upload removes the same pending
        // request.
        if(null != mRepostKey) {
            ChatHttpRequestlManager.INSTANCE.remove(getTypeId(), mRepostKey);
        } else {
            ChatHttpRequestlManager.INSTANCE.remove(getTypeId(), filePath);
        }
        setExtraflagAndNotify(MessageConst.MessageState.UPLOAD_FAIL);
    }


    @Override
    protected void onDownloadSuccess(String saveFilePath) {
        filePath = saveFilePath;
        // Downloads are removed under url, the key that differs from the upload keys.
        ChatHttpRequestlManager.INSTANCE.remove(getTypeId(), url);
        setExtraflagAndNotify(MessageConst.MessageState.DOWNLOAD_SUCCESS);

    }

    @Override
    protected void onDownloadProgress(long currentSize, long totalSize) {

        // The state is forced to DOWNLOADING on every progress report.
        extraflag=MessageConst.MessageState.DOWNLOADING;
        // The first report with a known total stores it and saves the row once; later reports skip
        // this because totalSize is then non-zero.
        if((this.totalSize==0) && (totalSize>0)){
            this.totalSize = totalSize;
            saveToDb();
        }
        if(this.totalSize>0) {
			// Not capped, unlike upload progress. Example: 250 of 1000 shows "25%".
			float f = 100*(float)currentSize/(float)this.totalSize;
			DecimalFormat df = new DecimalFormat("#");
			progressString=df.format(f)+"%";
		}
        MessageDispatcher.getInstance().notifyMessageStateChanged(this, MessageConst.MessageState.PROGRESSED);
    }

    @Override
    protected void onDownloadFail(int statusCode, String responseString) {
        super.onDownloadFail(statusCode, responseString);
        ChatHttpRequestlManager.INSTANCE.remove(getTypeId(), url);
        setExtraflagAndNotify(MessageConst.MessageState.DOWNLOAD_FAIL);
    }

    @Override
    public boolean equals(Object o) {
        if( null == o )
            return false;

        if( !(o instanceof BaseDisplayMessage_Group ) ) return false;

        // A server msgId of 0 never matches, so unsent messages fall through to the generateId
        // comparison.
        if(msgId == ((BaseDisplayMessage_Group) o).msgId && msgId != 0)
            return true;

        if(generateId != null && ((BaseDisplayMessage_Group) o).generateId != null && generateId.equals( ((BaseDisplayMessage_Group) o).generateId) ) {
            return true;
        }

        // 收到重复的共享资料消息，需要过滤掉该消息
        String fkey = ((BaseDisplayMessage_Group)o).fKey;
        // Two FILE messages with the same file key count as equal, so a repeated shared-file
        // notice is treated as a duplicate.
        if(null != fKey && null != fkey) {
            if(fKey.equals(fkey) && messageContentType == ChatConst.MessageContentType.FILE && ((BaseDisplayMessage_Group) o).messageContentType == ChatConst.MessageContentType.FILE){
                LogUtils.e("CHAT","group share file exist:" + fileName);
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void setDefaultValue(long recentContactId) {
        // messageType is forced back to 1 before the base class applies its defaults.
        messageType = 1;
        super.setDefaultValue(recentContactId);
    }

    @Override
    public Object getSearchCondition(int type) {

        Bundle bundle = null;
        // Only type 2, file search, builds a bundle of file name and size; any other type returns
        // null.
        switch (type)
        {
            case 2://按文件查找
                bundle = new Bundle();
                bundle.putString("FILE_NAME",fileName);
                bundle.putLong("FILE_SIZE",totalSize);
        }
        return bundle;
    }

    @Override
    public void setVoiceJson(String voiceJson) {
       mvoiceJson = voiceJson;
    }

    @Override
    public IMessageProccess getProccessInterface() {
        if(mProccessInterface == null){
            mProccessInterface = new ImsMessage_Group(this);
        }
        return mProccessInterface;
    }

    @Override
    public void setMessageContentType(int contentType) {
        super.setMessageContentType(contentType);
        // EVENT messages are marked not to be saved to the database.
        if(contentType == ChatConst.MessageContentType.EVENT){
            isSaveToDb = false;
        }
    }

    @Override
    public void send(boolean runbackground) {
        // Sets the group send command. For picture or text messages with no raw payload, it packs
        // one before the base send runs.
        IMSCmd = 65088;//群消息发送命令
		if((messageContentType == ChatConst.MessageContentType.PICTURE || messageContentType == ChatConst.MessageContentType.TEXT) && TextUtils.isEmpty(oriMessage)){
            oriMessage = ChatInterfaceImpl.INSTANCE.messageAnalyser.packMsg(this);
        }

        super.send(runbackground);
    }

    @Override
    public boolean isValidMessage(Object msg) {
        // Belongs to the same conversation when both the group id and the group type match.
        if(msg instanceof BaseDisplayMessage_Group &&  groupId.equals( ( (BaseDisplayMessage_Group) msg).groupId )&& groupType ==((BaseDisplayMessage_Group) msg).groupType){
            return true;
        }
        return false;
    }

    @Override
    public int getViewType() {
        // Group type 20 uses view type 10; every other group type uses the base view type.
        return groupType==20 ? 10: super.getViewType();
    }

	@Override
	public boolean isChild() {
		// Group messages report true here, whereas app messages report false.
		return true;
	}
}
