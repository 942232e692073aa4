/*
 * Carries one message display through its life: sending and acking through IMSdk, dropping
 * duplicates and saving received messages, deleting, recording send results, and starting file
 * upload, download and repost. Each state change goes through setExtraflagAndNotify on the
 * display. Database work goes through the IDbOperation chosen for the display's message type when
 * the object is built. File transfers are queued on ChatHttpRequestlManager, which tracks type id
 * and url pairs so a running transfer is not started twice.
 */
package com.nd.android.u.controller.messageProccess;

import android.text.TextUtils;

import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.chatUtil.ChatHttpRequestlManager;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.factory.ShareFileFactory;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageProccess;
import com.nd.android.u.controller.innerInterface.IShareFile;
import com.nd.android.u.controller.innerInterface.IShareFileDataSupplier;
import com.nd.android.u.controller.observer.MessageDispatcher;

import ims.IMSdk;

import java.io.File;

public class BaseImsMessage implements IMessageProccess {
	/**
	 * Chosen once in the constructor from ChatDaoFactory by message type; subclasses use it
	 * directly.
	 */
	protected IDbOperation dbOperation;
	protected IMessageDisplay displayMessage;

	/**
	 * Created by the first doAction call and reused after that. Later actions therefore keep the
	 * implementation picked for the first op type and content type.
	 */
	private IShareFile mShareFile;

	public BaseImsMessage(IMessageDisplay displayMessage) {
		this.displayMessage = displayMessage;
		// The display must not be null here; its message type fixes the DAO for the life of this
		// object.
		int type = this.displayMessage.getMessageType();
		dbOperation = ChatDaoFactory.getInstance().get(type);
	}

	@Override
	public void sendMessage() {
		// SENDING is set before the hand-off; notifySendResult later moves the state to success or
		// failure.
		displayMessage.setExtraflagAndNotify(MessageConst.MessageState.SENDING);
		displayMessage.getMessageData().isPriority = true;
		IMSdk.sendMessage(displayMessage.getMessageData());
	}

	@Override
	public void ackMessage() {
		IMSdk.ackReceiveMessage(displayMessage.getMessageData());
	}

	@Override
	public void ackAllMessage() {
		int type = displayMessage.getMessageType();
		// A blank message of the same type, given this message's type id, serves as the query key
		// for unacked rows.
		IMessageDisplay messageDisplay = MessageFactory.INSTANCE.getMessage(type, "0", 0);
		messageDisplay.setTypeId(displayMessage.getTypeId());
		// When an unacked row exists, one ack is sent through the blank message's process and
		// every row for the type id is marked acked. The App subclass acks each row instead.
		if (dbOperation.getLastNoAckMessage(messageDisplay.getDbOperationSupport())) {
			messageDisplay.getProccessInterface().ackMessage();
			dbOperation.setAllMessageAcked(messageDisplay.getDbOperationSupport());
		}
	}

	@Override
	public IMessageDisplay getDisplayMessage() {
		return displayMessage;
	}

	@Override
	public boolean receiveMessage(boolean isOffLinePush) {
		boolean result = false;

		displayMessage.getGenerateId();

		// Duplicates are dropped only for messages that are saved to the database.
		if (displayMessage.isNeedSaveDb() && isExist()) {
			return result;
		}
		
		// When prepareMessage returns true, the message is only acked and reported as not
		// received, with no save and no notification.
		if(displayMessage.prepareMessage()){
			ackMessage();
			return result;
		} else if (displayMessage.isNeedSaveDb()) {
			// A failed save returns false before any notification.
			if (!saveToDb()) {
				LogUtils.e("DB", "save to db fail：" + displayMessage.getDisplayContent());
				return result;
			}
		}
		
		// A notification is shown only for offline pushes. A true result means a new message was
		// accepted.
		if(isOffLinePush) {
			displayMessage.showNotify();
		}
		result = true;

		return result;
	}
	
	/**
	 * Matches by msgId, or by the supplier's own condition when msgId is 0. Group messages
	 * override this to check shared files first.
	 */
	protected boolean isExist() {
		long msgId = displayMessage.getMsgId();
		if (msgId == 0) {
			if (dbOperation.isExist(displayMessage.getDbOperationSupport())) {
				LogUtils.d("DB_ERROR", "repeat message:" + displayMessage.getDisplayContent());
				return true;
			}
		} else if (dbOperation.isExistByMsgId(msgId)) {
			LogUtils.d("DB_ERROR", "repeat message:" + displayMessage.getOriMessage());
			return true;
		}

		return false;
	}

	@Override
	public boolean saveToDb() {
		// A message with no id gets a local one built from the server time and the IMS sequence
		// number before saving, so later lookups by msgId can find it.
		if (displayMessage.getMsgId() == 0) {
			long msgid = (IMSdk.computeServertime() << 32) + IMSdk.getWseq();
			displayMessage.setMsgId(msgid);
		}
		
		IDbDataSupplier support = displayMessage.getDbOperationSupport();
		boolean result = false;
		// Updates an existing row, otherwise inserts one. The recent contact list hears which of
		// the two happened, and only on success.
		if (dbOperation.isExist(support)) {
			result = dbOperation.update(support);
			if (result) {
				displayMessage.updateRecentContactItem(MessageConst.RecentContactOperation.UPDATE);
			}
		} else {
			result = dbOperation.insert(support);
			if (result) {
				displayMessage.updateRecentContactItem(MessageConst.RecentContactOperation.INSERT);
			}
		}
		
		return result;
	}

	@Override
	public boolean deleteMessage() {
		// The ack is sent before the delete and whatever its outcome.
		ackMessage();
		
		boolean result = false;
		result = dbOperation.delete(displayMessage.getDbOperationSupport());
		// Contacts and listeners are told about DELETED only when the row was actually removed.
		if(result) {
			displayMessage.updateRecentContactItem(MessageConst.RecentContactOperation.DELETE);
			MessageDispatcher.getInstance().notifyMessageStateChanged(displayMessage, MessageConst.MessageState.DELETED);
		}
		return result;
	}

	@Override
	public void deleteAllMessage() {
		// Unlike deleteMessage, this sends no ack and ignores the deleteAll result. Contacts and
		// listeners are notified either way.
		dbOperation.deleteAll(displayMessage.getDbOperationSupport());
		displayMessage.updateRecentContactItem(MessageConst.RecentContactOperation.DELETE_ALL);
		MessageDispatcher.getInstance().notifyMessageStateChanged(displayMessage, MessageConst.MessageState.DELETEDALL);
	}

	@Override
	public void notifySendResult(boolean result, long originatorMsgId) {
		// Starts as success and switches to SEND_FAIL when result is false; on failure the msg id
		// is left as it was.
		int extraFlag = MessageConst.MessageState.SEND_SUCCESS;
		if (result) {
			displayMessage.setMsgId(originatorMsgId);// 后台已经返回消息标识，在此赋值
		} else {
			extraFlag = MessageConst.MessageState.SEND_FAIL;
		}
		this.displayMessage.setExtraflagAndNotify(extraFlag);
	}

	@Override
	public boolean doUpload() {
		boolean result = false;
		// Only file or old-file content of a group supplier switches to UPLOAD_GROUP; every other
		// case stays UPLOAD.
		int opType = IShareFile.UPLOAD;
		IShareFileDataSupplier dataSupplier = displayMessage.getIShareFileOperation();
		if (dataSupplier.isGroup()) {
			int contentType = displayMessage.getMessageContentType();
			if (contentType == ChatConst.MessageContentType.FILE || contentType == ChatConst.MessageContentType.OLD_FILE) {
				opType = IShareFile.UPLOAD_GROUP;
			}
		}

		// For uploads the resource string is a local path. It must be non-empty and name an
		// existing, non-empty file, or the state becomes UPLOAD_FAIL.
		String url = dataSupplier.getResource(opType);
		if (TextUtils.isEmpty(url)) {
			displayMessage.setExtraflagAndNotify(MessageConst.MessageState.UPLOAD_FAIL);
			LogUtils.e("CHAT", "doUpload:empty url");
		} else {
			File file = new File(url);
			if (file == null || !file.exists() || file.length() == 0) {
				displayMessage.setExtraflagAndNotify(MessageConst.MessageState.UPLOAD_FAIL);
				LogUtils.e("CHAT", "doUpload:empty file");
			} else {
				// A pair for the same type id and url means the transfer is already running, so
				// the state is left as it is and false is returned.
				if (ChatHttpRequestlManager.INSTANCE.contains(displayMessage.getTypeId(), url)) {
					LogUtils.e("download", "doUpload:file uploading");
				} else {
					// UPLOADING is set before queueing. doAction returns false only when no
					// share-file implementation is found, and the state then turns to UPLOAD_FAIL.
					displayMessage.setExtraflagAndNotify(MessageConst.MessageState.UPLOADING);
					result = doAction(dataSupplier, opType, url);// 文件上传

					// 启动网络层时，设置状态
					if (!result) {
						displayMessage.setExtraflagAndNotify(MessageConst.MessageState.UPLOAD_FAIL);
					}
				}
			}
		}
		return result;
	}

	@Override
	public boolean doDownload() {
		boolean result = false;
		int opType = IShareFile.DOWNLOAD;
		IShareFileDataSupplier dataSupplier = displayMessage.getIShareFileOperation();
		// For downloads the resource string is only checked for emptiness, not opened as a file.
		String url = dataSupplier.getResource(opType);
		if (TextUtils.isEmpty(url)) {
			displayMessage.setExtraflagAndNotify(MessageConst.MessageState.DOWNLOAD_FAIL);
			LogUtils.e("CHAT", "doDownload:empty url");
		} else {
			// The same running-transfer check as in doUpload applies to downloads.
			if (ChatHttpRequestlManager.INSTANCE.contains(displayMessage.getTypeId(), url)) {
				LogUtils.e("CHAT", "doDownload:url downloading");
			} else {
				displayMessage.setExtraflagAndNotify(MessageConst.MessageState.DOWNLOADING);
				result = doAction(dataSupplier, opType, url);
	
				// 启动网络层时，设置状态
				if (!result) {
					displayMessage.setExtraflagAndNotify(MessageConst.MessageState.DOWNLOAD_FAIL);
				}
			}
		}
		return result;
	}

	@Override
	public boolean doRepost() {
		boolean result = false;
		int opType = IShareFile.REPOST;
		IShareFileDataSupplier dataSupplier = displayMessage.getIShareFileOperation();
		// Repost uses the upload states: UPLOADING while queued, and UPLOAD_FAIL for an empty url
		// or when no implementation is found.
		String url = dataSupplier.getResource(opType);
		if (TextUtils.isEmpty(url)) {
			displayMessage.setExtraflagAndNotify(MessageConst.MessageState.UPLOAD_FAIL);
			LogUtils.e("CHAT", "doRepost:empty url");
		} else {
			if (ChatHttpRequestlManager.INSTANCE.contains(displayMessage.getTypeId(), url)) {
				LogUtils.e("download", "doRepost:file uploading");
			} else {
				displayMessage.setExtraflagAndNotify(MessageConst.MessageState.UPLOADING);
				result = doAction(dataSupplier, opType, url);
	
				// 启动网络层时，设置状态
				if (!result) {
					displayMessage.setExtraflagAndNotify(MessageConst.MessageState.UPLOAD_FAIL);
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns true once the request is queued, not when it finishes, so the return value does not
	 * reflect the transfer's outcome.
	 */
	private boolean doAction(final IShareFileDataSupplier dataSupplier, final int opType, final String url) {
		boolean result = false;
		int contentType = displayMessage.getMessageContentType();
		if (mShareFile == null) {
			mShareFile = ShareFileFactory.INSTANCE.getShareFileInterface(opType, contentType);
		}
		if (mShareFile != null) {
			ChatHttpRequestlManager.INSTANCE.excuteRequest(new Runnable() {
				@Override
				public void run() {
					// Records the type id and url pair that the contains checks in doUpload,
					// doDownload and doRepost look for, just before the request starts.
					ChatHttpRequestlManager.INSTANCE.put(displayMessage.getTypeId(), url);
					mShareFile.doRequest(dataSupplier, opType);
				}
			});
			result = true;
		}
		return result;
	}
}
