/*
 * Holds the column names and the create statement for the rss comments table, which
 * ForumDBHelper.onCreate runs first of the three. Rows are keyed by tid. The _ID constant
 * inherited from BaseColumns names no column in this statement.
 */
package com.nd.android.forumsdk.business.db.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class CommentTable implements BaseColumns {

    public static final String TABLE_NAME = "forum_rss_comments";

    /**
     * Key column; the create statement declares it as the primary key.
     */
    public static final String FIELD_TID = "tid";
    public static final String FIELD_ROOT_TID = "root_tid";
    public static final String FIELD_CONTENT = "content";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_POST_TIME = "post_time";
    public static final String FIELD_USER_UID = "user_uid";
    public static final String FIELD_USER_NICKNAME = "user_nickname";
    public static final String FIELD_USER_SYSAVATAR = "user_sysavatar";
    public static final String FIELD_UNIT_ID = "unit_id";
    public static final String FIELD_FROM_STRING = "from_string";
    public static final String FIELD_AT_UIDS = "at_uids";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_FLOOR = "floor";
    public static final String FIELD_FILE_INFO = "file_info";
    public static final String FIELD_PRAISES = "praises";
    public static final String FIELD_PRAISED = "praised";
    public static final String FIELD_REPLYS = "replys";

    public static final String FIELD_SCOPE_ID = "scope_id";
    public static final String FIELD_SCOPE_TYPE = "scope_type";
    public static final String FIELD_SCOPE_NAME = "scope_name";
    public static final String FIELD_SCOPE_AVATAR = "scope_avatar";

    public static final String FIELD_ARTICLE = "article";
    public static final String FIELD_POST_INFO = "post_info";
    public static final String FIELD_REPLY_INFO = "reply_info";
    public static final String FIELD_INSERT_TIME = "insert_time";
    public static final String FIELD_HEAT = "heat";
    public static final String FIELD_MORE_CONTENT = "more_content";

    /**
     * "if not exists" makes the statement a no-op on a file that already has the table. BIGINT and
     * INT both get SQLite integer affinity, while heat is TEXT here, so numbers stored in heat are
     * kept as text. tid is declared BIGINT rather than exactly INTEGER, so it is not a rowid
     * alias: SQLite keeps a separate rowid and enforces tid uniqueness through an index. A second
     * insert with the same tid fails unless a conflict strategy is given.
     */
    public static final String CREATE_TABLE = "create table if not exists "
            + TABLE_NAME + " ("
            + FIELD_INSERT_TIME + " BIGINT, "
            + FIELD_ACTIVE + " BIGINT, "
            + FIELD_TID + " BIGINT primary key, "
            + FIELD_ROOT_TID + " BIGINT, "
            + FIELD_UNIT_ID + " BIGINT, "
            + FIELD_CONTENT + " TEXT, "
            + FIELD_ARTICLE + " TEXT, "
            + FIELD_MORE_CONTENT + " INT, "
            + FIELD_TITLE + " TEXT, "
            + FIELD_FILE_INFO + " TEXT, "
            + FIELD_POST_TIME + " BIGINT, "
            + FIELD_FROM_STRING + " TEXT, "
            + FIELD_USER_UID + " BIGINT, "
            + FIELD_USER_NICKNAME + " BIGINT, "
            + FIELD_USER_SYSAVATAR + " INT, "
            + FIELD_AT_UIDS + " TEXT, "
            + FIELD_FLOOR + " INT, "
            + FIELD_PRAISES + " BIGINT, "
            + FIELD_PRAISED + " INT, "
            + FIELD_REPLYS + " BIGINT, "
            + FIELD_SCOPE_ID + " BIGINT, "
            + FIELD_SCOPE_TYPE + " INT, "
            + FIELD_SCOPE_NAME + " TEXT, "
            + FIELD_SCOPE_AVATAR + " TEXT, "
            + FIELD_POST_INFO + " TEXT, "
            + FIELD_REPLY_INFO + " TEXT, "
            + FIELD_HEAT + " TEXT "
            + ")";

    /**
     * Only static members; never instantiated.
     */
    private CommentTable() {

    }

    /**
     * Runs inside ForumDBHelper.onCreate's transaction, so an exception here also undoes the other
     * two tables.
     */
    public static void create(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Called from ForumDBHelper.onUpgrade with the old and new versions; the body changes nothing,
     * so the table keeps its first schema.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
