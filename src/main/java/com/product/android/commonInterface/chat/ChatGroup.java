/*
 * Carries a group's key and type between modules. Equality and hashing both use the key and the
 * type, so instances can serve as map keys or be found in lists.
 */
package com.product.android.commonInterface.chat;

import com.product.android.business.config.Configuration;

/**
 * 群组对象类，用于在应用间传递参数
 */
public class ChatGroup {
	/**
	 * 构造函数
	 */
	public ChatGroup(){}
	
	/**
	 * 构造函数
	 * @param key 群米密id
	 * @param type 群组类型
	 */
	public ChatGroup(String key,int type){
		groupKey = key;
		groupType = type;
	}
	
	/** 获取群米密id */
	public String getGroupKey() {
		return this.groupKey;
	}

	/** 设置群米密id */
	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	/** 获取群类型 */
	public int getGroupType() {
		return groupType;
	}

	/** 设置群类型 */
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	static public int getDiscussionGroupType() {
		return 2;
	}

	static public int getNormalGroupType() {
		// Normal and department group types take different values depending on
		// Configuration.ISUAPAPP, so compare against these methods rather than against fixed
		// numbers.
		return !Configuration.ISUAPAPP ? 0 : 4096;
	}

	static public int getDepartGroupType() {
		return !Configuration.ISUAPAPP ? 10 : 5106;
	}

	static public int getUntidGroupType() {
		return 20;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof ChatGroup) {
			// Equal only when the types match and this key is non-null and equal to the other's
			// key; objects of other types fall back to Object.equals identity.
			return groupType == ((ChatGroup)o).groupType &&
				   groupKey != null && groupKey.equals(((ChatGroup)o).getGroupKey());
		}else {
			return super.equals(o);
		}
	}
	
	@Override
	public int hashCode() {
		// Hash derived from the same key and type that equals compares.
		return 31 * (groupKey == null ? 0 : groupKey.hashCode()) + groupType;
	}
	
	private String groupKey;
	private int groupType;
}
