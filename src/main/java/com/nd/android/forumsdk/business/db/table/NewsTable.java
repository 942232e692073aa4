/*
 * Assembles the create statement for the news list table from the column-name constants, and
 * exposes create for ForumDBHelper.onCreate, which runs it last of the three tables. The column
 * list is built once in a StringBuilder during class initialization. It is then joined into the
 * final statement string.
 */
package com.nd.android.forumsdk.business.db.table;

import android.database.sqlite.SQLiteDatabase;

public final class NewsTable {

    public static final String NEWS_LIST_TABLE_NAME = "forum_news_list";
    // 资讯id
    public static final String POST_ID = "post_id";
    // 发布该资讯的用户信息
    public static final String USER_INFO = "user_info";
    // 资讯类型
    public static final String POST_TYPE = "post_type";
    // 资讯内容的类型
    public static final String CONT_TYPE = "cont_type";
    // 视觉模板
    public static final String TEMPLATE = "template";
    // 标题
    public static final String TITLE = "title";
    // 来源
    public static final String SOURCE = "source";
    // 摘要
    public static final String SUMMARY = "summary";
    // 内容
    public static final String CONTENT = "content";
    // 封面图片
    public static final String COVER_IMG = "cover_img";
    // 额外附加信息
    public static final String EXTRA_ID = "extra_id";
    // 发布时间
    public static final String POST_TIME = "post_time";
    // 关联对象，资讯关联的其它对象
    public static final String RELATE_ID = "relate_id";
    // 文件信息
    public static final String FILE_INFO = "file_info";
    // 关联话题
    public static final String RELATE_TOPIC = "relate_topic";
    // 热度
    public static final String HEAT = "heat";
    // 赞数
    public static final String PRAISES = "praises";
    // 赞
    public static final String PRAISED = "praised";
    // 评论数
    public static final String REPLYS = "replys";
    // 收藏
    public static final String FAVORITED = "favorited";
    // 浏览数
    public static final String GLANCES = "glances";

    /**
     * Must stay declared above CREATE_NEWS_LIST_TABLE, which reads it during static
     * initialization. "integer primary key" makes post_id an alias of the SQLite rowid.
     * varchar(100) gives text affinity and SQLite does not enforce the length. real(100) gives
     * real affinity.
     */
    private static final StringBuilder NEWS_LIST_COLUMN = new StringBuilder("").append(POST_ID).append(" integer primary key not null,")
            .append(USER_INFO).append(" varchar(100),").append(POST_TYPE).append(" varchar(100),").append(CONT_TYPE)
            .append(" varchar(100),").append(TEMPLATE).append(" integer,").append(TITLE).append(" varchar(100),").append(SOURCE)
            .append(" varchar(100),").append(SUMMARY).append(" varchar(100),").append(CONTENT).append(" varchar(100),")
            .append(COVER_IMG).append(" varchar(100),").append(EXTRA_ID).append(" integer,").append(POST_TIME)
            .append(" varchar(100),").append(RELATE_ID).append(" varchar(100),").append(FILE_INFO).append(" varchar(100),")
            .append(RELATE_TOPIC).append(" varchar(100),").append(HEAT).append(" real(100),").append(PRAISES)
            .append(" integer,").append(PRAISED).append(" integer,").append(REPLYS).append(" integer,").append(FAVORITED)
            .append(" integer,").append(GLANCES).append(" integer");

    /**
     * Concatenation calls toString on the builder once, so the statement is fixed after class
     * loading. "if not exists" makes repeated runs no-ops.
     */
    private static final String CREATE_NEWS_LIST_TABLE = "create table if not exists " + NEWS_LIST_TABLE_NAME + "("
            + NEWS_LIST_COLUMN + ")";

    /**
     * 创建新闻首页列表数据表
     *
     * @param db
     */
    public static void create(SQLiteDatabase db) {
        // Executes within ForumDBHelper.onCreate's transaction; a failure here also rolls back the
        // comments and posts tables.
        db.execSQL(CREATE_NEWS_LIST_TABLE);
    }

    /**
     * 升级数据表，目前无操作
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Only static members; never instantiated.
     */
    private NewsTable() {

    }
}
