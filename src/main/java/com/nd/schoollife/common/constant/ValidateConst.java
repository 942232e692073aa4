/*
 * Holds the limits the client checks user input and displayed text against. Paging defaults to 10
 * items and allows at most 100. The name regexes accept letters, digits, underscore and characters
 * in the CJK Unified Ideographs block. Their * quantifier also matches an empty string, so the
 * length minimums need separate checks. Each English square display limit is twice its Chinese
 * one, for example 18 against 36 for hot titles and 5 against 10 for post user names. Community
 * and team rules share the same values for regex, name length, intro, tags and category.
 */
package com.nd.schoollife.common.constant;

/**
 * 数据验证常量定义
 */

public final class ValidateConst {

    /**
     * The private constructor means the class only holds constants and is never instantiated.
     */
    private ValidateConst() {
    }

    //每页默认显示数量
    public static final int PAGING_SIZE_DEFAULT = 10;
    //每页显示的数量上限
    public static final int PAGING_SIZE_MAX = 100;

    /**
     * 小组名称匹配正则表达式
     */
    public static final String COMMUNITY_NAME_REGEX = "[a-zA-Z0-9_\u4e00-\u9fa5]*";
    /**
     * 小组名称长度最小值，文字
     */
    public static final int COMMUNITY_NAME_MIN = 1;
    /**
     * 小组名最大长度
     */
    public static final int COMMUNITY_NAME_MAX = 30;
    /**
     * 小组简介最大长度
     */
    public static final int COMMUNITY_INTRO_MAX = 140;
    /**
     * 小组标签个数最小值
     */
    public static final int COMMUNITY_TAGS_SIZE_MIN = 0;
    /**
     * 小组标签个数最大值
     */
    public static final int COMMUNITY_TAGS_SIZE_MAX = 5;
    /**
     *小组分类size
     */
    public static final int COMMUNITY_CATEGORY_SIZE = 1;
    /**
     * 加入小组申请留言字数
     */
    public static final int COMMUNITY_JOIN_INTRO_SIZE = 75;
    /**
     * 校园广场热门小组数量
     */
    public static final int SQUARE_HOT_COMMUNITY_SIZE = 2;
    /**
     * 校园广场热门小组名称（中文）
     */
    public static final int SQUARE_HOT_COMMUNITY_TITLE_CHINESE_SIZE = 18;
    /**
     * 校园广场热门小组名称（英文）
     */
    public static final int SQUARE_HOT_COMMUNITY_TITLE_ENGLISH_SIZE = 36;
    /**
     * 校园广场热门小组介绍（中文）
     */
    public static final int SQUARE_HOT_COMMUNITY_INTRO_CHINESE_SIZE = 18;
    /**
     * 校园广场热门小组介绍（英文）
     */
    public static final int SQUARE_HOT_COMMUNITY_INTRO_ENGLISH_SIZE = 36;
    /**
     * 校园广场热门班组数量
     */
    public static final int SQUARE_HOT_TEAM_SIZE = 2;
    /**
     * 校园广场热门班组名称（英文）
    */
    public static final int SQUARE_HOT_TEAM_TITLE_ENGLISH_SIZE = 36;
    /**
     * 校园广场热门班组名称（中文）
     */
    public static final int SQUARE_HOT_TEAM_TITLE_CHINESE_SIZE = 18;
    /**
     * 校园广场热门班组介绍（中文）
     */
    public static final int SQUARE_HOT_TEAM_INTRO_CHINESE_SIZE = 18;
    /**
     * 校园广场热门班组介绍（英文）
     */
    public static final int SQUARE_HOT_TEAM_INTRO_ENGLISH_SIZE = 36;
    /**
     * 校园广场热门帖子数量
     */
    public static final int SQUARE_HOT_POST_SIZE = 2;
    /**
     * 校园广场热门帖子用户名（中文）
     */
    public static final int SQUARE_HOT_POST_USER_NAME_CHINESE_SIZE = 5;
    /**
     * 校园广场热门帖子用户名（英文）
     */
    public static final int SQUARE_HOT_POST_USER_NAME_ENGLISH_SIZE = 10;
    /**
     * 校园广场热门帖子来源名称（中文）
     */
    public static final int SQUARE_HOT_POST_SOURCE_NAME_CHINESE_SIZE = 11;
    /**
     * 校园广场热门帖子来源名称（英文）
     */
    public static final int SQUARE_HOT_POST_SOURCE_NAME_ENGLISH_SIZE = 22;
    /**
     * 校园广场Banner数量
     */
    public static final int SQUARE_BANNER_SIZE = 2;
    /**
     * 校园广场Banner标题（中文）
     */
    public static final int SQUARE_BANNER_TITLE_CHINESE_SIZE = 11;
    /**
     * 校园广场Banner标题（英文）
     */
    public static final int SQUARE_BANNER_TITLE_ENGLISH_SIZE = 22;
    /**
     * 校园广场搜索默认结果数量
     */
    public static final int SQUARE_SEARCH_SCOPE_DEFAULT_SIZE = 20;
    /**
     * 校园广场搜索帖子默认结果数量
     */
    public static final int SQUARE_SEARCH_POST_DEFAULT_SIZE = 20;
    /**
     * 最大@用户字数
     * 该值用于客户端检测@人名字数
     */
    public static final int AT_NAME_MAX_LENGTH = 11;
    
    /**
     * 评论
     */
    public static final int COMMENT_CONTENT_SIZE = 10000;
    /**
     * A comment may carry at most 9 images, the same as a post.
     */
    public static final int COMMENT_IMAGES_SIZE = 9;
    
    // 帖子
    public static final int POST_CONTENT_SIZE = 10000;
    /**
     * Post content and image limits, 10000 and 9, match the comment limits above.
     */
    public static final int POST_IMAGES_SIZE = 9;
    
    /**
     * Replies are capped at 280 characters, far below the 10000 allowed for posts and comments.
     */
    public static final int REPLY_CONTENT_SIZE = 280;
    
    /**
     * 班组名称匹配正则表达式
     */
    public static final String TEAM_NAME_REGEX = "[a-zA-Z0-9_\u4e00-\u9fa5]*";
    /**
     * 班组名称长度最小值，文字
     */
    public static final int TEAM_NAME_MIN = 1;
    /**
     * 班组名最大长度
     */
    public static final int TEAM_NAME_MAX = 30;
    /**
     * 班组简介最大长度
     */
    public static final int TEAM_INTRO_MAX = 140;
    /**
     * 班组标签个数最小值
     */
    public static final int TEAM_TAGS_SIZE_MIN = 0;
    /**
     * 班组标签个数最大值
     */
    public static final int TEAM_TAGS_SIZE_MAX = 5;
    /**
     *班组分类size
     */
    public static final int TEAM_CATEGORY_SIZE = 1;
}
