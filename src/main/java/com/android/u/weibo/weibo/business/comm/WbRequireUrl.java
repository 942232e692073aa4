package com.android.u.weibo.weibo.business.comm;

import com.product.android.business.config.Configuration;

/**
 * 微博服务器接口地址。参数以 /key/value 的形式由调用者追加在地址后面。
 */
public class WbRequireUrl {

	/**
	 * Read once, when the class is initialised, like XYWeiboRequireUrl.BASE_URL.
	 */
	public final static String BASE_URL = Configuration.getTweetServerURL();

	/** 广场微博 */
	public final static String GET_PUBLIC_TWEET_LIST = BASE_URL + "topic_api/public_timeline";
	/** 好友微博 */
	public final static String GET_TWEET_LIST = BASE_URL + "topic_api/friends_timeline";
	/** 某用户的微博, 后接 /uid/x */
	public final static String GET_USER_TWEET_LIST = BASE_URL + "topic_api/user_timeline";
	/** @我的微博 */
	public final static String GET_AT_ME_TWEET_LIST = BASE_URL + "topic_api/mentions";
	/** 转发列表, 后接 /tid/x */
	public final static String GET_RETWEET_LIST = BASE_URL + "topic_api/reposts";
	/** 标签微博, 后接 /keyword/#kw# */
	public final static String GET_HASHTAGS_LIST = BASE_URL + "topic_api/hashtag";
	/** 增加浏览数 */
	public final static String ADD_GLANCE_COUNT = BASE_URL + "topic_api/glances";
	/** 批量取转发、评论、赞数, 后接 /tids/a,b */
	public final static String GET_TALLYS = BASE_URL + "topic_api/tallys";
	/** 发微博 */
	public final static String POST_TOPIC = BASE_URL + "topic_api/topic";
	/** 转发微博 */
	public final static String REPOST_TOPIC = BASE_URL + "topic_api/repost";
	/** 删除微博, 后接 /tid/x */
	public final static String DELETE_TWEET = BASE_URL + "topic_api/topic";
	/** 上传图片 */
	public final static String UPLOAD_IMAGE = BASE_URL + "image_api/upload";

	/** 评论列表, 后接 /tid/x */
	public final static String GET_COMMENT_LIST = BASE_URL + "reply_api/replys";
	/** 评论我的 */
	public final static String GET_COMMENT_LIST_TO_ME = BASE_URL + "reply_api/to_me";
	/** @我的评论 */
	public final static String GET_AT_ME_REPLY_LIST = BASE_URL + "reply_api/mentions";
	/** 评论微博, 后接 /tid/x */
	public final static String COMMENT_TOPIC = BASE_URL + "reply_api/reply";
	/** 回复评论, 后接 /tid/x/rid/y */
	public final static String REPLY_COMMENT = BASE_URL + "reply_api/reply_reply";
	/** 删除评论, 后接 /tid/x/rid/y */
	public final static String DELETE_COMMENT = BASE_URL + "reply_api/reply";

	/** 赞 (POST) 与取消赞 (DELETE), 后接 /tid/x */
	public final static String LIKE_WEIBO = BASE_URL + "praise_api/praise";
	/** 赞过某微博的用户, 后接 /tid/x */
	public final static String get_praise_userlit = BASE_URL + "praise_api/praisors";
	/** 我收到的赞 */
	public final static String GET_PRAISE_TWEET_LIST = BASE_URL + "praise_api/to_me";

	/** 关注, 后接 /idol_uid/x */
	public final static String ADD_IDOL = BASE_URL + "relation_api/idol";
	/** 批量关注, 直接接逗号分隔的 uid */
	public final static String ADD_IDOL_BATCH = BASE_URL + "relation_api/idols/idol_uids/";
	/** 取消关注, 直接接 uid */
	public final static String DEL_IDOL = BASE_URL + "relation_api/idol/idol_uid/";
	/** 关注列表, 直接接 uid */
	public final static String GET_IDOLS = BASE_URL + "relation_api/idols/uid/";
	/** 粉丝列表, 直接接 uid */
	public final static String GET_FANS = BASE_URL + "relation_api/fans/uid/";
	/** 与某用户的关系, 直接接 uid */
	public final static String GET_RELATION_OTHER = BASE_URL + "relation_api/relation/uid/";
	/** 关注变化, 后接 /uid/x/ts/y */
	public final static String GET_IDOLS_CHANGE = BASE_URL + "relation_api/idols_change";
	/** 推荐关注 */
	public final static String GET_RECOMMEND = BASE_URL + "relation_api/recommend";
	/** 推荐关注 (jm) */
	public final static String GET_JIMEIRECOMMEND = BASE_URL + "relation_api/recommend_jm";

	/** 用户主页信息, 后接 /uid/x */
	public final static String GET_USER_PAGE_INFO = BASE_URL + "user_api/page_info";
	/** 绑定的新浪微博 uid */
	public final static String SET_SINA_UID = BASE_URL + "user_api/weibo_uid";
	/** 未读消息数 */
	public final static String GET_UNREAD_COUNT = BASE_URL + "user_api/unread";
}
