/*
 * Holds keys for Intent extras passed between weibo screens, covering tweet, retweet, comment and
 * like ids, compose options, timestamps and image paths.
 */
package com.android.u.weibo.weibo.controller;

/**
 * Intent extra keys.
 */
public class IntentExtraKeyConst {
	
	public static final String CATEGORY = "category";
	public static final String OWNER = "owner";
	/** Activity接收参数，表示删除的微博id */
	public static final String DELETE_TWEET_ID = "deleteTweetId";
	public static final String AFTER_DELETE_2_REFRESH = "afterDelete2Refresh";
	/** action启动需要的关键字 */
	public static final String RETWEET_ID = "retweet_id";
	/**
	 * RETWEET_ID and TWEET_ID are separate keys, so one Intent can carry both ids.
	 */
	public static final String TWEET_ID = "tweet_id";
	/**
	 * The key is the bare string "id", so another extra put under "id" in the same Intent replaces
	 * it.
	 */
	public static final String LIKE_TWEET_ID = "id";
	public static final String LIKE_TWEET = "like";
	public static final String CAN_SEND = "can_send";
	public static final String COMMENT = "comment";
	public static final String RETWEET = "retweet";
	public static final String RELAY = "relay";
	public static final String COMPOSE_MORE = "compose_more";
	public static final String CONTENT = "content";
	public static final String RID = "rid";
	public static final String REFLAG = "reflag";
	public static final String SINA_TWEET_ID = "sina_tweet_id";
	public static final String IS_ONLY_SINA = "is_only_sina";
	/**
	 * LOCAL_CREATE_AT and CREATE_AT differ only in the "local" prefix and case, so mixing them up
	 * reads a missing extra.
	 */
	public static final String LOCAL_CREATE_AT = "localCreateAt";
	public static final String CREATE_AT = "createAt";
	// 表示topicInfo类型
	public static final String TOPIC_INFO = "topicinfo";
	public static final String WEIBO_TYPE = "weibo_type";
	public static final String IS_FROM_OUTSIDE = "isFromOutside";// 标识是否来自外部
	public static final String WEIBO_ACTION_TYPE = "weiboActionType";
	public static final String IMG_PATHS = "img_paths";
	public static final String IS_360_PIC = "is_360_pic";
	
}
