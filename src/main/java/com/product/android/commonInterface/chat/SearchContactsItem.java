package com.product.android.commonInterface.chat;

public class SearchContactsItem {

	/**id*/
	private long mId;
	
	/**workid*/
	private String mWorkid;
	
	/**uapuid*/
	private long mUapUid;
	
	/**标志是否为好友*/
	private boolean mIsFriend;
	
	public SearchContactsItem() {
		// Contacts default to stranger until marked as friend.
		mIsFriend = false;
	}
	
	/***
	 * 设置id
	 * @param id
	 */
	public void setId(long id) {
		this.mId = id;
	}
	/***
	 * 获取id
	 * @return id
	 */
	public long getId() {
		return this.mId;
	}
	
	/**
	 * 设置workid
	 * @param workid workid
	 */
	public void setWorkId(String workid) {
		this.mWorkid = workid;
	}
	
	/**
	 * 获取workid
	 * @return 工号
	 */
	public String getWorkId() {
		return mWorkid;
	}
	
	/**
	 * 设置uapuid
	 * @param uapuid uapuid
	 */
	public void setUapUid(long uapuid) {
		this.mUapUid = uapuid;
	}
	
	/**
	 * 获取uapuid
	 * @return uapuid
	 */
	public long getUapUid() {
		return mUapUid;
	}
	
	/**
	 * 设置是否为好友的标志
	 * @param isFriend 是否为好友，true为是普通联系人，false为陌生人
	 */
	public void setFriendFlag(boolean isFriend){
		mIsFriend = isFriend;
	}
	
	/**
	 * 获取是否为好友的标志
	 * @return 是否为好友
	 */
	public boolean isFriend(){
		return mIsFriend;
	}
}
