/*
 * Mention target that starts with uid 0 and an empty name, so neither field is null.
 */
package com.android.u.weibo.weibo.business.bean;

/**
 * @ 联系人信息
 */
public class WbAtInfo {
	/**
	 * uid 一般在文本中包含的UID值，没有就为0
	 */
	public long atUid;
	/**
	 * 用户昵称
	 */
	public String atName;

	public WbAtInfo() {
		this.atUid = 0;
		this.atName = "";
	}
}
