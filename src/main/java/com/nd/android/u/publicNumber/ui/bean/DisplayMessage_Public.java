/*
 * A chat message in a public-number conversation, keyed by groupId. It saves to a database row
 * with convertToContentValues and loads back with parseFromCursor. Loading ends in prepareMessage,
 * which runs XmlMessageAnalyser on the message and reacts to profile-change and dismissal notices.
 * Before saving, createOriMessage builds the outgoing XML once, based on the content type. Upload
 * and download callbacks update fKey, filePath, progress text and state, then notify
 * MessageDispatcher listeners, while updateRecentContactItem keeps the recent-contact list in step
 * with inserts, updates and deletes.
 */
package com.nd.android.u.publicNumber.ui.bean;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.common.android.utils.smiley.Smiley;
import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.allCommonUtils.FileHelper;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUiUtils.SendMessageUtil;
import com.nd.android.u.chatUtil.ChatHttpRequestlManager;
import com.nd.android.u.commonWidget.NotificationMsg;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.bean.ImageMessage;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.bean.message.BaseDisplayMessage;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.controller.innerInterface.IShareFileDataSupplier;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.publicNumber.PublicNumberConst;
import com.nd.android.u.publicNumber.controller.PortraitManager;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberMenuInfo;
import com.nd.android.u.publicNumber.ui.XmlMessageAnalyser;
import com.nd.android.u.publicNumber.ui.activity.ChatActivity_Public;
import com.nd.android.u.publicNumber.ui.activity.PspInformationActivity;
import com.product.android.business.ApplicationVariable;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class DisplayMessage_Public extends BaseDisplayMessage {

	public String eventKey;
	public String eventName;

	public ArrayList<ComplexInfo> complexInfos = new ArrayList<DisplayMessage_Public.ComplexInfo>();

	/**
	 * When set, getResource builds its link from this entry and isChild returns false; getFile
	 * also reads its type for MULTI_MEDIA messages.
	 */
	public MultimediaInfo mMultimediaInfo;

	/**
	 * Read by prepareMessage for MODIFY messages: 1 to 3 refetch the public-number info, 4
	 * refetches its menu, and the value is always passed on to notifyOtherMessage.
	 */
	public int pspChagePart;

	public long innerId;

	/**
	 * Fixes messageType and groupType for every public-number message and takes the DAO that
	 * ChatDaoFactory returns for that messageType; deleteRecentContact uses it to load the last
	 * stored message.
	 */
	public DisplayMessage_Public(String _groupid) {
		super();
		groupId = _groupid;
		messageType = 5;
		groupType = 40;
		dbOperation = ChatDaoFactory.getInstance().get(messageType);
	}

	@Override
	public ContentValues convertToContentValues() {
		// Must run before the values are built so oriMessage is in place; it does nothing if
		// oriMessage already exists.
		createOriMessage();

		ContentValues contentValues = super.convertToContentValues();

		contentValues.put("type", messageContentType);
		contentValues.put("extraflag", extraflag);
		contentValues.put("gid", groupId);
		// Taken from the global ChatGlobalVariable rather than from this message, and
		// parseFromCursor does not read it back.
		contentValues.put("local_mulptid", ChatGlobalVariable.getInstance().loacl_multi_id);
		contentValues.put("grouptype", groupType);

		contentValues.put("filename", fileName);
		contentValues.put("filesize", localFileSize);
		contentValues.put("filepath", filePath);

		contentValues.put("fkey", fKey);
		contentValues.put("wseq", wseq);

		contentValues.put("acktype", ackType);

		contentValues.put("url", url);

		// The thumbnail path goes in the "reserve" column, and the download size goes in the
		// "donwload" column; parseFromCursor reads the same spellings, so both sides must change
		// together.
		contentValues.put("reserve", thumbnailPath);
		contentValues.put("donwload", downloadSize);
		contentValues.put("total", totalSize);

		contentValues.put("duration", duration);

		contentValues.put("mulptid", multiId);

		return contentValues;
	}

	@Override
	public void parseFromCursor(Cursor cursor) {
		super.parseFromCursor(cursor);

		messageContentType = cursor.getInt(cursor.getColumnIndex("type"));
		extraflag = cursor.getInt(cursor.getColumnIndex("extraflag"));
		groupId = cursor.getString(cursor.getColumnIndex("gid"));
		groupType = cursor.getInt(cursor.getColumnIndex("grouptype"));

		fileName = cursor.getString(cursor.getColumnIndex("filename"));
		localFileSize = cursor.getLong(cursor.getColumnIndex("filesize"));
		filePath = cursor.getString(cursor.getColumnIndex("filepath"));

		fKey = cursor.getString(cursor.getColumnIndex("fkey"));
		wseq = cursor.getInt(cursor.getColumnIndex("wseq"));

		ackType = cursor.getInt(cursor.getColumnIndex("acktype"));

		url = cursor.getString(cursor.getColumnIndex("url"));

		thumbnailPath = cursor.getString(cursor.getColumnIndex("reserve"));

		downloadSize = cursor.getLong(cursor.getColumnIndex("donwload"));
		totalSize = cursor.getLong(cursor.getColumnIndex("total"));

		duration = cursor.getInt(cursor.getColumnIndex("duration"));

		multiId = cursor.getLong(cursor.getColumnIndex("mulptid"));

		// Runs on every load, so a stored MODIFY row repeats its server fetches each time it is
		// read back.
		prepareMessage();
	}

	/**
	 * Builds the outgoing XML only when none exists. A PICTURE whose first dataList entry is a
	 * smiley-type ImageMessage is sent as text instead, and types other than TEXT, PICTURE and
	 * AUDIO leave oriMessage null.
	 */
	private void createOriMessage() {
		if (oriMessage == null) {
			switch (messageContentType) {
			case ChatConst.MessageContentType.TEXT:
				oriMessage = XmlMessageAnalyser.createTextMessage(analyseSmiley(displayContent), groupId);
				break;
			case ChatConst.MessageContentType.PICTURE:
				if (dataList.size() > 0) {
					Object object0 = dataList.get(0);
					if (object0 instanceof ImageMessage && ((ImageMessage) object0).getType() == ImageMessage.SMILY_TYPE) {
						oriMessage = XmlMessageAnalyser.createTextMessage(analyseSmiley(displayContent), groupId);
						break;
					}
				}
				oriMessage = XmlMessageAnalyser.createImgMessage(filePath, groupId);
				break;
			case ChatConst.MessageContentType.AUDIO:
				oriMessage = XmlMessageAnalyser.createAudioMessage(fileName, duration, groupId);
				break;
			}
		}
	}

	/**
	 * Converts emoji first, then peels off one smiley token per fileterFirstImage call until
	 * nothing remains. Example: "hi&<img>12<img>&there" yields "hi", a Smiley with id 12, and
	 * "there"; the second call finds no token, adds "there" and returns null, which ends the loop.
	 */
	private ArrayList<Object> analyseSmiley(String str) {
		ArrayList<Object> dataList2 = new ArrayList<Object>();
		String rest = Smileyhelper.getInstance().seekEmoji(str, 0);

		rest = fileterFirstImage(rest, dataList2);
		while (!TextUtils.isEmpty(rest)) {
			rest = fileterFirstImage(rest, dataList2);
		}

		return dataList2;
	}

	/**
	 * Returns the text after the first token, or null when no token is found; empty text before
	 * the token is skipped. index2 is the first "<img>&" in the whole string, so if one appears
	 * before the first "&<img>" the whole string is kept as plain text.
	 */
	private static String fileterFirstImage(String str, ArrayList<Object> dataList2) {
		String matchStr1 = "&<img>";
		String matchStr2 = "<img>&";
		int index1 = str.indexOf(matchStr1);
		int index2 = str.indexOf(matchStr2);
		String rest = null;
		if (index1 >= 0 && index2 > index1) {
			int tokenEnd = index2 + matchStr2.length();
			String before = str.substring(0, index1);
			if (!TextUtils.isEmpty(before)) {
				dataList2.add(before);
			}

			String token = str.substring(index1, tokenEnd);
			String ids = token.replace(matchStr1, "").replace(matchStr2, "");
			try {
				int id = Integer.parseInt(ids);
				Smiley smiley = new Smiley();
				smiley.id = id;
				dataList2.add(smiley);
			} catch (Exception e) {
				dataList2.add(token);
			}

			rest = str.substring(tokenEnd);
		} else {
			dataList2.add(str);
		}

		return rest;
	}

	@Override
	public void showNotify() {

		// Returns early when ChatGlobalVariable says this message needs no notification.
		if (ChatGlobalVariable.getInstance().noNeedNotify(this)) {
			return;
		}

		Context context = ApplicationVariable.INSTANCE.applicationContext;

		// Falls back to the label plus groupId when no cached info exists or its name is empty.
		String ticker = context.getString(R.string.public_number) + groupId;
		PublicNumberInfo pspInfo = PublicNumberController.getPublicNumberInfo(groupId);
		if (pspInfo != null && !TextUtils.isEmpty(pspInfo.name)) {
			ticker = pspInfo.name;
		}
		String notifyStr = context.getString(R.string.public_number_notify, ticker);
		String tipText = Smileyhelper.getInstance().showSmileyByTip(displayContent, 0);

		int remainMsgCount = RecentContactRecords.INSTANCE.getAllUnreadMsgCount();

		String title = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.notify_remain, remainMsgCount);

		Intent notificationIntent = new Intent("com.nd.android.action.ChatActivity_Public");
		notificationIntent.setClass(context, ChatActivity_Public.class);
		Bundle bundle = new Bundle();
		// groupId must parse as a long; Long.valueOf throws NumberFormatException otherwise.
		bundle.putLong("generalid", Long.valueOf(groupId));
		bundle.putString("name", ticker);
		notificationIntent.putExtras(bundle);

		Notification notification1 = NotificationMsg.getInstance().obtainNotify(notifyStr, title, tipText, notificationIntent);
		NotificationMsg.getInstance().showNotify(notification1, this, false);
	}

	@Override
	public boolean prepareMessage() {
		// The checks below read messageContentType and pspChagePart after the analyser has
		// processed this message. Only VIDEO, MULTI_MEDIA and MODIFY return true; every other type
		// returns false even after the steps below run.
		XmlMessageAnalyser.analysePublicNumberMessage(this);

		boolean isAnalyseSucc = false;
		if (messageContentType == ChatConst.MessageContentType.VIDEO || messageContentType == ChatConst.MessageContentType.MULTI_MEDIA) {
			isAnalyseSucc = true;
		} else if (messageContentType == ChatConst.MessageContentType.MODIFY) {
			Log.d("public", "public number info changed:" + groupId + "," + oriMessage);
			switch (pspChagePart) {
			case 1:
			case 2:
			case 3:
				PublicNumberController.getPublicNumberInfoFromServer(groupId);
				break;
			case 4:
				PublicNumberMenuInfo menuInfo = new PublicNumberMenuInfo(groupId);
				if (menuInfo != null) {
					PublicNumberController.getMenuFromServer(menuInfo);
				}
			default:
				break;
			}

			SendMessageUtil.notifyOtherMessage(1000, pspChagePart, null);

			isAnalyseSucc = true;
		} else {
			if (messageContentType == ChatConst.MessageContentType.AUDIO && extraflag == 4) {
				// An AUDIO message with extraflag 4 loses its url, so getThumbnailUrl then returns
				// an empty string.
				url = "";
			}

			String content = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.public_number_dismissed);
			// A message whose text matches the public_number_dismissed string sets the cached info
			// to status 4.
			if (displayContent.equals(content)) {
				PublicNumberInfo pspInfo = PublicNumberController.getPublicNumberInfo(groupId);
				// The status check means only the first such message writes to the database and
				// refetches; later ones see status 4 and skip both.
				if (pspInfo != null && pspInfo.status != 4) {
					pspInfo.status = 4;
					// Only the status column is put in updateValues for this update, and the field
					// is cleared afterwards so later updates do not reuse it.
					pspInfo.updateValues = new ContentValues();
					pspInfo.updateValues.put("status", pspInfo.status);
					ChatDaoFactory.getInstance().get(PublicNumberConst.PUBLIC_INFO).update(pspInfo);
					pspInfo.updateValues = null;
					PublicNumberController.getPublicNumberInfoFromServer(groupId);
				}
			}
		}

		return isAnalyseSucc;
	}

	@Override
	public void updateRecentContactItem(int upType) {
		switch (upType) {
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
			// Builds an item of the recent-contact type for this messageType and removes the whole
			// conversation by groupId.
			RecentContactItem contactItem2 = ContactFactory.INSTANCE.getRecentContactItem(messageType);
			contactItem2.setId(groupId);
			RecentContactRecords.INSTANCE.deleteItem(contactItem2);
			break;
		default:
			break;
		}
	}

	/**
	 * Called after a message is deleted. It reloads the newest remaining message: if one exists,
	 * the list item is rebuilt from it; if none, the conversation is dropped from the list.
	 */
	private void deleteRecentContact() {
		PublicNumberContactItem contactItem1 = new PublicNumberContactItem();
		contactItem1.setId(groupId);
		DisplayMessage_Public lastmsg = new DisplayMessage_Public(groupId);
		if (dbOperation.getLastMessage(lastmsg)) {
			contactItem1.setLastMsgContent(lastmsg.displayContent);
			// The 1000L factor forces long arithmetic, so a large createDate cannot overflow int.
			contactItem1.setLastContactTime(lastmsg.createDate * 1000L);
			contactItem1.setLastMsgContentType(lastmsg.messageContentType);
			contactItem1.setLastMsgId(lastmsg.generateId);

			int state = lastmsg.extraflag;
			// Folds extraflag values into list states: 3 and 6 become 1, 4 and 8 become 2, and any
			// other value passes through unchanged (for example 6 becomes 1).
			switch (state) {
			case 3:
			case 6:
				state = 1;
				break;
			case 4:
			case 8:
				state = 2;
				break;
			}

			contactItem1.setLastMsgState(state);

			// The item replaces the existing one only when isObjectValid passes; otherwise the
			// list is left unchanged.
			if (contactItem1.isObjectValid()) {
				RecentContactRecords.INSTANCE.replaceItem(contactItem1);
			}
		} else {
			RecentContactRecords.INSTANCE.deleteItem(contactItem1);
		}
	}

	private void insertRecentContact() {
		long oapGeneralId = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
		// True when the sender differs from the local user id; updateList receives it with the
		// value 100.
		boolean isFromOther = oapGeneralId != this.uidFrom;

		PublicNumberContactItem rcitem = new PublicNumberContactItem();
		rcitem.setLastContactTime(createDate * 1000L);
		if (displayContent == null) {
			// This also overwrites the message's own displayContent, not just the list item.
			displayContent = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.chat_error_msg);
		}
		rcitem.setLastMsgContent(displayContent);
		rcitem.setLastMsgState(extraflag);
		rcitem.setLastMsgId(generateId);
		rcitem.setLastMsgContentType(messageContentType);
		rcitem.setLastMsgServerId(msgId);
		rcitem.setId(groupId);
		rcitem.setmAckType(isAck);
		rcitem.setParent(parentType);

		RecentContactRecords.INSTANCE.updateList(rcitem, isFromOther, 100);
	}

	@Override
	public void displayPortrait(ImageView img, boolean isMine) {
		// Own messages show the local user's header; others show the public number's portrait,
		// looked up by groupId.
		if (isMine) {
			ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(img, ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());
		} else {
			PortraitManager.INSTANCE.displayPublicNumberPortrait(groupId, img, false);
		}

	}

	@Override
	public void clickPortrait(boolean isMine, Context context) {
		if (isMine) {
			ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoTweetProfileActivity(context, ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());
		} else {
			// Opens the public number's information page; groupId must parse as a long.
			Intent intent = new Intent(context, PspInformationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("generalid", Long.valueOf(groupId));
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	@Override
	public IShareFileDataSupplier getIShareFileOperation() {
		// The message itself supplies the share data.
		return this;
	}

	/**
	 * One entry of complexInfos, holding only public fields.
	 */
	public static class ComplexInfo {

		public String title; // 新闻标题

		public String thirdAppTag;

		public String href; // 点击图片打开的网址

		public String picurl; // 缩略图的url

		public String summary; // 概要内容
	}

	/**
	 * With multimedia info present, the type argument is ignored and the multimedia URL is
	 * returned with the local session id and user id appended.
	 */
	@Override
	public String getResource(int type) {
		if (mMultimediaInfo == null) {
			return super.getResource(type);
		}

		return PublicNumberController.appendSidUidToUrl(mMultimediaInfo.getmMultimediaUrl(), ApplicationVariable.INSTANCE.getLocalSid(), ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() + "");
	}

	/**
	 * Caches the result in mDownloadFile, trying the base class first. For MULTI_MEDIA, audio
	 * files are named from the resource URL plus generateId and video files from the URL alone; an
	 * IOException is printed and null is returned.
	 */
	@Override
	public File getFile() {
		if (mDownloadFile == null) {
			mDownloadFile = super.getFile();
		}
		if (mDownloadFile == null) {
			try {
				switch (messageContentType) {
				case ChatConst.MessageContentType.MULTI_MEDIA:
					if (mMultimediaInfo.getType() == MultimediaInfo.MultimediaInfoType.AUDIO) {
						mDownloadFile = FileHelper.getDefaultAudioFile(getResource(1) + generateId);
					} else {
						mDownloadFile = FileHelper.getDefaultVideoFile(getResource(1), "");
					}
				default:
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mDownloadFile;
	}

	@Override
	protected void onUploadSuccess(String newFKey) {
		// The server key replaces the local path in the rebuilt XML, so this must happen before
		// sendMessage.
		fKey = newFKey;

		switch (messageContentType) {
		case ChatConst.MessageContentType.PICTURE:
			oriMessage = XmlMessageAnalyser.createImgMessage(newFKey, groupId);
			break;
		case ChatConst.MessageContentType.AUDIO:
			oriMessage = XmlMessageAnalyser.createAudioMessage(newFKey, duration, groupId);
			break;
		}

		Log.d("public", "onSuccess:" + fKey);
		// The pending request is registered under groupId and filePath for uploads, and under
		// groupId and url for downloads.
		ChatHttpRequestlManager.INSTANCE.remove(groupId, filePath);

		getProccessInterface().sendMessage();
	}

	@Override
	protected void onUploadProgress(long current, long total) {
		Log.d("public", "upload onProgressed:" + current + "/" + total);
		// A zero size is filled in from the first reported total.
		if (localFileSize == 0) {
			localFileSize = total;
		}

		if (localFileSize > 0) {
			float progress = (float) (100 * current) / localFileSize;
			// Capped at 99, so the display never reaches 100% until the upload completes. Example:
			// 500/1000 gives "50%", while 1000/1000 gives "99%".
			if (progress >= 99) {
				progress = 99;
			}
			progressString = new DecimalFormat("#").format(progress) + "%";
		}

		MessageDispatcher.getInstance().notifyMessageStateChanged(this, MessageConst.MessageState.PROGRESSED);
	}

	@Override
	protected void onUploadFail(int errorCode, String msg) {
		super.onUploadFail(errorCode, msg);
		ChatHttpRequestlManager.INSTANCE.remove(groupId, filePath);
		setExtraflagAndNotify(MessageConst.MessageState.UPLOAD_FAIL);
	}

	@Override
	protected void onDownloadSuccess(String localFilePath) {
		filePath = localFilePath;
		Log.d("public", "onSuccess:" + filePath);
		ChatHttpRequestlManager.INSTANCE.remove(groupId, url);

		setExtraflagAndNotify(MessageConst.MessageState.DOWNLOAD_SUCCESS);
	}

	@Override
	protected void onDownloadProgress(long current, long total) {
		// The state is set to DOWNLOADING on every progress call, before the size check.
		extraflag = MessageConst.MessageState.DOWNLOADING;
		// The first positive total is saved to the database once; later calls see a non-zero
		// totalSize and skip the save.
		if (totalSize == 0 && total > 0) {
			totalSize = total;
			saveToDb();
		}

		Log.d("public", "download onProgress:" + current + "/" + total);
		if (totalSize > 0) {
			// Downloads have no 99 cap. Example: 250 of 1000 formats as "25%" with no decimals.
			float progress = (float) (100 * current) / totalSize;
			progressString = new DecimalFormat("#").format(progress) + "%";
		}

		MessageDispatcher.getInstance().notifyMessageStateChanged(this, MessageConst.MessageState.PROGRESSED);
	}

	@Override
	protected void onDownloadFail(int errCode, String msg) {
		super.onDownloadFail(errCode, msg);
		ChatHttpRequestlManager.INSTANCE.remove(groupId, url);
		setExtraflagAndNotify(MessageConst.MessageState.DOWNLOAD_FAIL);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (!(o instanceof DisplayMessage_Public)) {
			return false;
		}

		// Messages are equal when they share a non-zero msgId, or, failing that, the same non-null
		// generateId. Two messages with msgId 0 compare by generateId only.
		if (msgId == ((DisplayMessage_Public) o).msgId && msgId != 0) {
			return true;
		}

		if (this.generateId != null && ((DisplayMessage_Public) o).generateId != null && this.generateId.equals(((DisplayMessage_Public) o).generateId)) {
			return true;
		}

		return false;

	}

	@Override
	public int hashCode() {

		return super.hashCode();
	}

	@Override
	public Object getTypeId() {
		return groupId;
	}

	@Override
	public void setTypeId(Object typeId) {
		// Accepts a String or a Long; any other type leaves groupId unchanged.
		if (typeId instanceof String) {
			this.groupId = (String) typeId;
		} else if (typeId instanceof Long) {
			groupId = String.valueOf(((Long) typeId).longValue());
		}
	}

	@Override
	public void send(boolean isSaveDb) {
		// The command code is set before either send path runs.
		IMSCmd = 0xfe76;

		// card messages are handed to the sender directly without being stored
		if (this.messageContentType == 6) {
			this.isSaveToDb = false;
			getProccessInterface().sendMessage();
		} else
			super.send(isSaveDb);
	}

	@Override
	public String getThumbnailUrl() {
		return url;
	}

	@Override
	public boolean isValidMessage(Object dataInfo) {
		// Valid only for another public message with the same non-null groupId; a null on either
		// side gives false.
		if (!(dataInfo instanceof DisplayMessage_Public)) {
			return false;
		}
		String updatePspId = ((DisplayMessage_Public) dataInfo).groupId;

		return updatePspId != null && groupId != null && updatePspId.equals(groupId);
	}

	@Override
	public boolean isChild() {
		// True when no multimedia info is attached.
		return mMultimediaInfo == null;
	}
}
