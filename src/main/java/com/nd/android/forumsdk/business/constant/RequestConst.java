/*
 * Holds shared request constants: the -1 invalid markers, single-letter action types, region and
 * post type codes, a scope enum, file type and content category names, and news resource type
 * names.
 */
package com.nd.android.forumsdk.business.constant;

public final class RequestConst {
	public static final long INVALID_LONG = -1;
	
	public static final int INVALID_INT = -1;
	
	/**
	 * 赞相关Api中类型
	 */
	public static final String PRAISE_TYPE_PRAISE = "p";
	/**
	 * The PRAISE_TYPE and ATYPE groups use the same letters: p for praise, f for favourite, and c
	 * for stamp or dislike. Either group therefore yields the same request value.
	 */
	public static final String PRAISE_TYPE_FAVORITE = "f";
	public static final String PRAISE_TYPE_STAMP = "c";
	
	/***
	 * 赞、  踩、收藏的枚举
	 * 
	 */
	public static final String ATYPE_PRAISE = "p";
	public static final String ATYPE_DISLIKE = "c";
	public static final String ATYPE_FAVORITE = "f";
	
	/**
	 * 类别
	 */
	public static final int REGION_TYPE_SQUARE = 1;
	/**
	 * Region types are distinct powers of two from 1 to 512, so they can be OR-ed into one mask;
	 * for example, BBS | TEAM = 12. REGION_TYPE_DRAFT is 0 and adds no bit to a mask.
	 */
	public static final int REGION_TYPE_WEIBO_GROUP = 2;
	public static final int REGION_TYPE_BBS = 4;
	public static final int REGION_TYPE_TEAM = 8;
	public static final int REGION_TYPE_COMMUNITY = 16;
	public static final int REGION_TYPE_NEWS_SUBJECT = 32;
	public static final int REGION_TYPE_IMG_NEWS = 64;
	public static final int REGION_TYPE_POST = 128;
	public static final int REGION_TYPE_COMMENT = 256;
	public static final int REGION_TYPE_NEWS = 512;
	public static final int REGION_TYPE_DRAFT = 0;
	
	/**
	 * 图片新闻跟帖、资讯跟帖、帖子、回帖
	 */
	public static final int POST_TYPE_WEIBO = 1;
	/**
	 * Post types are sequential codes from 1 to 8, not bit flags, so they cannot be combined.
	 */
	public static final int POST_TYPE_POST = 2;
	public static final int POST_TYPE_NEWS = 3;
	public static final int POST_TYPE_IMG_NEWS_CHILD = 4;
	public static final int POST_TYPE_NEWS_SUBJECT = 5;
	public static final int POST_TYPE_IMG_NEWS = 6;
	public static final int POST_TYPE_COMMENT = 7;
	public static final int POST_TYPE_REPLY = 8;
	
	
	/**
	 * 社区话题拉取范围类型
	 */
	public enum ScopeType {
		TEAM,
		COMMUNITY
	}
    
	/**
	 * 文件类型定义
	 */
	public static final String FILE_TYPE_IMAGE = "image";
	/**
	 * These file type strings equal CATEGORY_VIDEO and CATEGORY_AUDIO below, so the two groups can
	 * be compared by value.
	 */
	public static final String FILE_TYPE_VIDEO = "video";
	public static final String FILE_TYPE_AUDIO = "audio";
	
	
	/**
	 * 帖子内容分类
	 */
	public static final String CATEGORY_TEXT = "text";
	public static final String CATEGORY_VIDEO = "video";
	public static final String CATEGORY_AUDIO = "audio";
	public static final String CATEGORY_MUSIC = "music";
	public static final String CATEGORY_FILM = "film";
	public static final String CATEGORY_SCHEDULE = "schedule";
	public static final String CATEGORY_PHOTO = "photo";
	public static final String CATEGORY_LONG_TEXT = "longtext";
	
	/**
	 * Rss 新闻对应资源类型
	 */
	public static final String NEWS = "news";
	/**
	 * Resource names used for RSS news: plain news, topic news and gallery for image news.
	 */
	public static final String TOPIC_NEWS = "topic";
	public static final String IMG_NEWS = "gallery";
	
	private RequestConst(){}
}
