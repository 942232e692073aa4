/*
 * Holds broadcast action strings and three int marker values for the weibo module.
 */
package com.android.u.weibo.weibo.controller;

/**
 * intent action常量
 */
public class IntentActionConst {

	public static final int VALUE_DEFAULT = -2;// 没有取到或者取的是默认值
	public static final int VALUE_ADD = -1;
	public static final int VALUE_REFRESH_ERROR = 0;

	/**
	 * Receivers match these strings exactly, and the spellings mix hyphens and underscores, so use
	 * the constants rather than retyping the values.
	 */
	public static final String BROADCAST_REFRESH_FORWARD = "refresh-forward-tweet";

	public static final String BROADCAST_ADD_LOCAL_TWEET = "add-local-tweet";
	public static final String BROADCAST_REFRESH_LOCAL_TWEET = "refresh-local-tweet";
	public static final String BROADCAST_REFRESH_LOCAL_COMMENT = "refresh-local-comment";

	public static final String BROADCAST_REFRESH_DATA = "refresh_data";
	/**
	 * 删除微博的广播消息
	 */
	public static final String BROADCAST_MSG_DELETE_TWEET = "wb_wsg_delete_tweet";
	/**
	 * 赞事件
	 */
	public static final String BROADCAST_LIKE_EVENT = "like-event";
	/**
	 * 微博未读消息刷新
	 */
	public static final String BROADCAST_WB_UNREAD_MSG = "wb_unread_msg";
}
