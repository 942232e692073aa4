/*
 * Models system messages, created with message type 2 and a group id and type. All of them share
 * one recent-contact entry with id "0" and the system portrait. They are persisted through their
 * own column set, approval fields included, and processed by a lazily made ImsMessage_System.
 */
package com.nd.android.u.controller.bean.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.controller.innerInterface.IMessageProccess;
import com.nd.android.u.controller.messageProccess.ImsMessage_System;

/**
 * 系统 类型的消息
 */
public abstract class BaseDisplayMessage_System extends BaseDisplayMessage{
	
	/**
	 * The approval fields are kept in the appro_result, appro_type and appro_str columns.
	 */
	public int approvalResult;
	public int approvalType;
	public String approvalStr;			// 与消息相关的字符串
	

	public static final int JOIN_GROUP_INVITE_OTHER = 1;
	public static final int JOIN_GROUP_JOINTO_OTHER = 0;
	public static final int JOIN_GROUP_ACCEPTED = 1;
	public static final int JOIN_GROUP_JECTED = 0;
	public static final int APPLY_TO_JOIN_GROUP  =1;
	
	

	
	public BaseDisplayMessage_System(String gid, int type){
		messageType = 2;
		groupId = gid;
		
		groupType = type;
	}
	
	@Override
	public void updateRecentContactItem(int operate) {
		// Only INSERT and DELETE_ALL are handled; any other operation does nothing.
		switch(operate){
		case MessageConst.RecentContactOperation.INSERT:
			insertRecentContact();
			break;
		case MessageConst.RecentContactOperation.DELETE_ALL:
			RecentContactItem item = ContactFactory.INSTANCE.getRecentContactItem(ChatConst.LocalMessageType.SYSTEM);
			item.setId("0");
			RecentContactRecords.INSTANCE.deleteItem(item);
			break;
		}
	}
		
	/**
	 * 将联系人插入列表中
	 */
	private void insertRecentContact(){
		RecentContactItem item = ContactFactory.INSTANCE.getRecentContactItem(messageType);
		// createDate is in seconds and is stored as milliseconds.
		item.setLastContactTime(createDate*1000L);
		if(displayContent == null){
			displayContent = "error message";
		}
		item.setId("0");
		item.setMultipleId(multiId);
		item.setLastMsgState(extraflag);
		item.setLastMsgId(generateId);
		item.setLastMsgContent(displayContent);
		item.setLastMsgContentType(messageContentType);
		item.setLastMsgServerId(msgId);
		item.setmAckType(isAck);
		item.setParent(parentType);
		// Always passed as sent by someone else, with the same limit argument of 100 as person
		// messages.
		RecentContactRecords.INSTANCE.updateList(item, true, 100);
	}


	@Override
	public void displayPortrait(ImageView img, boolean isMyPortrait) {
		// Both sides show the same system portrait.
		ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displaySystem(img);
	}	
	
	@Override
	public void clickPortrait(boolean isMyPortrait, Context context) {
	}

	@Override
	public void parseFromCursor(Cursor cursor) {
		super.parseFromCursor(cursor);	
		
		uidTo = cursor.getLong(cursor.getColumnIndex("uidto"));
		groupType = cursor.getInt(cursor.getColumnIndex("grouptype"));
		groupId = cursor.getString(cursor.getColumnIndex("gid"));
		approvalResult = cursor.getInt(cursor.getColumnIndex("appro_result"));
		approvalType = cursor.getInt(cursor.getColumnIndex("appro_type"));
		approvalStr = cursor.getString(cursor.getColumnIndex("appro_str"));
		// ackType is read from and written to the "acttype" column, so both names must stay the
		// same.
		ackType = cursor.getInt(cursor.getColumnIndex("acttype"));
		messageContentType = cursor.getInt(cursor.getColumnIndex("type"));
		multiId = cursor.getLong(cursor.getColumnIndex("mulptid"));
		
		// The shown text is the raw oriMessage loaded by the base parse.
		displayContent = oriMessage;
	}
	
	@Override
	public ContentValues convertToContentValues() {
		ContentValues initialValues =  super.convertToContentValues();
		initialValues.put("uidto", uidTo);
		initialValues.put("grouptype", groupType);
		initialValues.put("gid", groupId);
		initialValues.put("appro_result", approvalResult);
		initialValues.put("appro_type", approvalType);
		initialValues.put("appro_str", approvalStr);
		initialValues.put("acttype", ackType);
		initialValues.put("type", messageContentType);
		initialValues.put("mulptid", multiId);
		
		return initialValues;
	}
	
	@Override
	public Object getTypeId(){
		// dbCondition, when set, takes precedence over groupId.
		return dbCondition != null ? dbCondition : groupId;
	}
	
	@Override
	public void setTypeId(Object id){
		// A Long becomes the group id string and a String becomes dbCondition; null or any other
		// type is only logged.
		if(id instanceof Long){
			groupId = id.toString();
		}else if(id instanceof String){
			dbCondition= id.toString();
		}else{
			LogUtils.e("CHAT", "setTypeId type error");
		}
	}
	
	@Override
	public IMessageProccess getProccessInterface() {
		if(mProccessInterface == null){
			mProccessInterface = new ImsMessage_System(this);
		}
		return mProccessInterface;
	}
	
	@Override
	public boolean isValidMessage(Object data) {
		// Any system message counts as valid, with no further filtering.
		return (data instanceof BaseDisplayMessage_System);
	}
	
	@Override
	public int getViewType() {
		// Every system message uses the same fixed view type, 9.
		return 9;
	}


	@Override
	public boolean isChild() {
		return false;
	}

}
