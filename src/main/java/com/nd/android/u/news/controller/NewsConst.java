/*
 * Shared constants for the news module: a comment count limit, how long read records are kept,
 * numeric error codes, request sizes for news lists, and string keys for parameters passed between
 * screens.
 */
package com.nd.android.u.news.controller;

public class NewsConst {
    // 最大评论数
    public static final int MAX_COMMENT_COUNT = 140;

    // 阅读记录保存时间
    public static final int READ_LIST_SAVE_TIME = 15 * 24 * 60 * 60 * 1000;

    // 定义业务类型为"news"
    public static String BusinessType = "news";

    /**
     * The error codes are the distinct values 1 to 6, so any new code must not reuse one of them.
     */
    public static final int errNewsListFormat = 1; // 新闻列表接口数据格式
    public static final int errPicNewsListFormat = 2; // 图集新闻列表接口数据格式
    public static final int errTopicNewsListFormat = 3; // 专题列表接口数据格式
    public static final int errParam = 4; // 参数错误
    public static final int errJsonFormat = 5; // JSON格式错误
    public static final int errNetwork = 6; // 网络错误

    /**
     * 请求新闻条数
     */
    public static class GetNewsCount {
        public static final int GET10_COUNT = 10;
        public static final int GET20_COUNT = 20;
        public static final int GET21_COUNT = 21;
    }

    /**
     * Sender and receiver must use the same constant for a value to be found under its key.
     */
    public static class IntentParam {
        // 图集新闻主key
        public static final String ALBUM_KEY = "album_key";
        // 图集新闻主名
        public static final String ALBUM_NAME = "album_name";
        public static final String NEWS_ID = "news_id";

        public static final String NEWS_TITLE = "news_title";
        public static final String NEWS_URL = "news_url";
        public static final String TOPIC_NEWS_ID = "topic_news_id";
        public static final String NEWS_PIC_INFO = "news_pic_info";
        public static final String NEWS_PIC_INDEX = "news_pic_index";

        public static final String NEWS_LIST = "news_list";
        public static final String NEWS_LIST_MAXTIME = "news_list_maxtime";
        public static final String NEWS_INDEX_IN_LIST = "news_index_in_list";
        public static final String CAMPUS_HOMEPAGE_URL = "campus_homepage_url";
    }
}
