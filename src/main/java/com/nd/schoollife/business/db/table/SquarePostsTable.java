/*
 * Defines the post cache table and creates it on demand. The table is keyed by tid, so each post
 * is stored at most once. Each field constant below maps to one column in CREATE_TABLE, in the
 * same order. insert_time records when a row was written, and the remaining columns hold the
 * post's content, author, counters and scope. CREATE_TABLE builds the schema from these constants,
 * so renaming a constant's value renames the column in newly created files only, since onUpgrade
 * does nothing.
 */
package com.nd.schoollife.business.db.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nd.schoollife.business.db.dbtool.SchoolLifeDBHelper;

/**
 * 校园 -> 广场 ->帖子  的Table 定义 
 */
public final class SquarePostsTable implements BaseColumns {

    public static final String TABLE_NAME = SchoolLifeDBHelper.PREFIX + "square_posts";
    
    // 内部使用 
    public static final String FIELD_INSERT_TIME = "insert_time";   // 插入时间
    
    // postitem fields 
    public static final String FIELD_TID = "tid";
    /**
     * root_tid is stored as BIGINT next to tid.
     */
    public static final String FIELD_ROOT_TID = "root_tid";
    public static final String FIELD_UNIT_ID = "unit_id";

    public static final String FIELD_CONTENT = "content";    // 内容
    public static final String FIELD_ARTICLE = "article";
    /**
     * Stored as INT.
     */
    public static final String FIELD_MORE_CONTENT = "more_content";  // int    是否有更多内容 
    public static final String FIELD_TITLE = "title";       // 标题
    public static final String FIELD_FILE_INFO = "file_info";   
    
    /**
     * Stored as BIGINT.
     */
    public static final String FIELD_POST_TIME = "post_time";   // long
    public static final String FIELD_FROM_STRING = "from_string";
    
    public static final String FIELD_USER_UID = "user_uid"; //  long
    public static final String FIELD_USER_NICKNAME = "user_nickname"; // long  
    public static final String FIELD_USER_SYSAVATAR = "user_sysavatar"; //int
    public static final String FIELD_AT_UIDS = "at_uids";
    public static final String FIELD_FLOOR = "floor";    // int类型  
    
    public static final String FIELD_PRAISES = "praises";   // long类型   赞个数 
    /**
     * Stored as INT.
     */
    public static final String FIELD_PRAISED = "praised";    // int类型  是否赞过
    public static final String FIELD_REPLYS = "replys";      // long类型  回复个数 
    
    /**
     * Stored as BIGINT.
     */
    public static final String FIELD_SCOPE_ID = "scope_id"; // 所属圈子 id   long类型 
    public static final String FIELD_SCOPE_TYPE = "scope_type"; // int 
    public static final String FIELD_SCOPE_NAME = "scope_name";
    public static final String FIELD_SCOPE_AVATAR = "scope_avatar"; 
    
    // manager 
    public static final String FIELD_POST_INFO = "post_info";   // String类型 
    public static final String FIELD_REPLY_INFO = "reply_info"; // String 类型 
    /**
     * Declared FLOAT in the schema.
     */
    public static final String FIELD_HEAT = "heat";  // float 类型 
    

    /**
     * Column types follow the field comments above. The last column has no trailing comma before
     * the closing parenthesis, so any new column must be added with a comma after heat. "if not
     * exists" leaves an existing table unchanged.
     */
    public static final String CREATE_TABLE = "create table if not exists "      //
            + TABLE_NAME + " (" //
            + FIELD_INSERT_TIME + " BIGINT" + ", " //
            + FIELD_TID + " BIGINT primary key" + ", " //
            + FIELD_ROOT_TID + " BIGINT" + ", "//
            + FIELD_UNIT_ID + " BIGINT" + ", "//
            + FIELD_CONTENT + " TEXT" + ", "//
            + FIELD_ARTICLE + " TEXT" + ", "//
            + FIELD_MORE_CONTENT + " INT" + ", "//
            + FIELD_TITLE + " TEXT" + ", "//
            + FIELD_FILE_INFO + " TEXT" + ", "//
            + FIELD_POST_TIME + " BIGINT" + ", "//
            + FIELD_FROM_STRING + " TEXT" + ", "//
            + FIELD_USER_UID + " BIGINT" + ", "//
            + FIELD_USER_NICKNAME + " BIGINT" + ", "//
            + FIELD_USER_SYSAVATAR + " INT" + ", "//
            + FIELD_AT_UIDS + " TEXT" + ", "//
            + FIELD_FLOOR + " INT" + ", "//
            + FIELD_PRAISES + " BIGINT" + ", "//
            + FIELD_PRAISED + " INT" + ", "//
            + FIELD_REPLYS + " BIGINT" + ", "//
            + FIELD_SCOPE_ID + " BIGINT" + ", "//
            + FIELD_SCOPE_TYPE + " INT" + ", "//
            + FIELD_SCOPE_NAME + " TEXT" + ", "//
            + FIELD_SCOPE_AVATAR + " TEXT" + ", "//
            
            + FIELD_POST_INFO + " TEXT" + ", "//
            + FIELD_REPLY_INFO + " TEXT" + ", "//
            + FIELD_HEAT + " FLOAT" + " "//
            + ")";

    /**
     * Only static members are used; no instances are made.
     */
    private SquarePostsTable() {

    }

    /**
     * Called from SchoolLifeDBHelper.onCreate.
     */
    public static void create(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

}
