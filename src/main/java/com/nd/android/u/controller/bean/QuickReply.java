/*
 * One quick-reply entry: its text, its order in the list, the owning user id and a UUID
 * identifying it.
 */
package com.nd.android.u.controller.bean;

import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;

import java.util.UUID;

/**
 * 快捷回复(每条快捷回复的数据)
 */
public class QuickReply{
	private String mText;
	private int mOrder;
	/**
	 * 该快捷回复属于哪个人
	 */
	private long mUid;
	/**
	 * 快捷回复的唯一标识
	 */
	private String mUUID;
	
	/**
	 * The no-argument form takes the current user's uid and a fresh random UUID; the uid form sets
	 * no UUID, so callers set one with setUUID.
	 */
	public QuickReply() {
		this.mUid = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
		mUUID = UUID.randomUUID().toString();
	}
	public QuickReply(long uid) {
		this.mUid = uid;
	}
	
	/**
	 * 设置快捷回复在列表中的顺序索引
	 * @param order
	 */
	public void setOrder(int order) {
		this.mOrder = order;
	}
	
	public void setText(String text) {
		this.mText = text;
	}
	
	public void setUUID(String id) {
		this.mUUID = id;
	}
	
	public long getUid() {
		return this.mUid;
	}
	
	public int getOrder() {
		return this.mOrder;
	}
	
	public String getText() {
		return this.mText;
	}
	
	public String getUUID() {
		return this.mUUID;
	}
}
