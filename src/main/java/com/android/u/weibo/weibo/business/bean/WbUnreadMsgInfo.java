/*
 * Serializable bundle of int unread counters for several message kinds, with the owner's uid held
 * as an int.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

import java.io.Serializable;

public class WbUnreadMsgInfo implements BaseType, Serializable {
	private static final long serialVersionUID = 1L;
	public int cmt;
	public int t_praise;
	public int t_at;
	public int fans;
	public int cmt_at;

  public int unread_t;
	public int uid;
}
