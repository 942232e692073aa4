/*
 * Creates and migrates one SQLite database per user for cached topics, replies, users, praises,
 * follow lists, bindings, messages, timestamps and last-known location and weather. The CREATE
 * TABLE and CREATE INDEX statements are built once as fields from shared column fragments.
 * onCreate and onUpgrade both run inside one transaction and call the same creation helpers, so a
 * fresh database and an upgraded one end with the same tables. On upgrade, the pre-14 drop step
 * must run before the version-14 creation step.
 */
package com.android.u.weibo.weibo.business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NdWeiboDataHelper extends SQLiteOpenHelper {

    /**
     * Combined with the user id in the constructor to form the database file name, so each user
     * gets a separate file.
     */
    public static final String DATABASE_NAME_SUFFIX = "ndweibo";
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade run with the stored version as
     * oldVersion, so each new value needs a matching oldVersion branch there.
     */
    private static final int VERSION = 15;

    /**
     * Table Name
     */
    public static final String PRE_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    public static final String PRE_CREATE_INDEX = "CREATE INDEX IF NOT EXISTS ";
    public static final String PUBLIC_TOPIC_TABLE = "public_topic";
    public static final String FRIEND_TOPIC_TABLE = "friend_topic";
    public static final String USER_TOPIC_TABLE = "user_topic";
    public static final String REPLY_ME_TABLE = "reply_me";
    public static final String USER_TABLE = "user";
    public static final String TAG_TOPIC_TABLE = "tag_topic";
    public static final String AT_TOPIC_TABLE = "at_topic";
    public static final String REPLY_TABLE = "reply";
    public static final String PRAISE_USER_TABLE = "praise_user";
    public static final String RE_TOPIC_TABLE = "repost_topic";
    public static final String USER_TOPIC_INCLUDE_NAME_TABLE = "user_topic_include_name";
    /**
     * 用户私有数据
     */
    public static final String MY_PRAISED_TOPIC_TABLE = "my_praised_topic";
    public static final String IDOL_LIST_TABLE = "idol_list";
    public static final String SINA_BIND_TABLE = "sina_bind";
    public static final String FLOWER_MSG_TABLE = "flower_msg";
    public static final String AT_REPLY_TABLE = "at_reply";
    public static final String TIMESTAMP_TABLE = "time_stamp";

    /**
     * Comma-joined column list shared by six topic tables; user_topic, tag_topic and at_topic
     * append one extra column, which is why their additions start with a comma.
     */
    public static final String TOPIC_COMMON = "id INTEGER PRIMARY KEY NOT NULL,unit_id INTEGER,weibo_tid INTEGER,forwards INTEGER,group_id INTEGER,root_tid INTEGER,praised NUMERIC,praises INTEGER,glances INTEGER,replys INTEGER,post_time INTEGER" +
            ",category TEXT,content TEXT,article TEXT,from_string TEXT,geo TEXT,attach TEXT,image TEXT,root_topic TEXT,user TEXT,type TEXT";// public_topic/other
    /**
     * Column list shared by reply_me, at_reply and reply; at_reply appends request_id to it.
     */
    public static final String REPLY_COMMON = "id INTEGER PRIMARY KEY NOT NULL,content TEXT,post_time INTEGER,from_string TEXT," +
            "uid INTEGER,to_rid INTEGER,to_tid INTEGER,user TEXT,to_reply TEXT,root_topic TEXT";// have tid


    private static final String CREATE_PUBLIC_TOPIC_TABLE = PRE_CREATE_TABLE + PUBLIC_TOPIC_TABLE + "("
            + TOPIC_COMMON
            + ")";

    private static final String CREATE_FRIEND_TOPIC_TABLE = PRE_CREATE_TABLE + FRIEND_TOPIC_TABLE + "("
            + TOPIC_COMMON
            + ")";


    private static final String CREATE_RE_TOPIC_TABLE = PRE_CREATE_TABLE + RE_TOPIC_TABLE + "("
            + TOPIC_COMMON
            + ")";
    /**
     * Lets repost rows be looked up by root_tid without scanning the table.
     */
    private static final String CREATE_RE_TOPIC_INDEX = "CREATE INDEX IF NOT EXISTS  root_tid_index on " + RE_TOPIC_TABLE + "(root_tid)";

    private static final String CREATE_USER_TOPIC_TABLE = PRE_CREATE_TABLE + USER_TOPIC_TABLE + "("
            + TOPIC_COMMON + ",uid INTEGER"
            + ")";
    public static final String CREATE_USER_TOPIC_INDEX = "CREATE INDEX IF NOT EXISTS  uid_index on " + USER_TOPIC_TABLE + "(uid)";


    private static final String CREATE_REPLY_ME_TABLE = PRE_CREATE_TABLE + REPLY_ME_TABLE + "("
            + REPLY_COMMON
            + ")";


    private static final String CREATE_USER_TABLE = PRE_CREATE_TABLE + USER_TABLE + "(id INTEGER PRIMARY KEY NOT NULL, name" +
            " TEXT, gender NUMERIC);";


    private static final String CREATE_TAG_TOPIC_TABLE = PRE_CREATE_TABLE + TAG_TOPIC_TABLE + "("
            + TOPIC_COMMON + ",keyword TEXT"
            + ")";
    private static final String CREATE_TAG_TOPIC_INDEX = "CREATE INDEX IF NOT EXISTS  keyword_index on " + TAG_TOPIC_TABLE + "(keyword)";


    private static final String CREATE_AT_TOPIC_TABLE = PRE_CREATE_TABLE + AT_TOPIC_TABLE + "("
            + TOPIC_COMMON + ",request_id INTEGER"
            + ")";
    //私有表

    //增加at数据点
    private static final String CREATE_AT_REPLY_TABLE = PRE_CREATE_TABLE + AT_REPLY_TABLE + "("
            + REPLY_COMMON + ",request_id INTEGER"
            + ")";


    /**
     * Unlike most statements here this is an instance StringBuilder, so it is turned into SQL with
     * toString() when executed.
     */
    public final StringBuilder CREATE_PRAISE_USER_TABLE = new StringBuilder().append(PRE_CREATE_TABLE)
            .append(PRAISE_USER_TABLE).append("(").append("id INTEGER PRIMARY KEY NOT NULL,")
            .append("praise_time INTEGER,").append("user TEXT,").append("tid INTEGER").append(")");

    public static final String CREATE_PRAISOR_INDEX = "CREATE INDEX IF NOT EXISTS  tweet_id_index on " + PRAISE_USER_TABLE + "(tid)";

    public final StringBuilder CREATE_REPLY_TABLE = new StringBuilder().append(PRE_CREATE_TABLE).append(REPLY_TABLE)
            .append("(").append(REPLY_COMMON).append(")");

    public static final String CREATE_REPLY_INDEX = "CREATE INDEX IF NOT EXISTS  tid_index on " + REPLY_TABLE + "(to_tid)";

    /**
     * 用户私有数据
     */
    private static final String CREATE_MY_PRAISED_TOPIC_TABLE = PRE_CREATE_TABLE + MY_PRAISED_TOPIC_TABLE + "("
            + "id INTEGER PRIMARY KEY NOT NULL,praise_time INTEGER,user TEXT,topic_info" +
            " TEXT" + ")";

    /**
     * The trailing primary key(uid) constraint makes uid the key, so at most one row exists per
     * uid.
     */
    private final static String CREATE_IDOL_LIST_TABLE = PRE_CREATE_TABLE + IDOL_LIST_TABLE + " (" + "uid INTEGER KEY NOT NULL,nickname TEXT,id INTEGER,is_following INTEGER," +
            "fans INTEGER ,idols INTEGER ,sina_uid INTEGER, primary key(uid))";

    private static final String CREATE_SINA_BIND_TABLE = PRE_CREATE_TABLE + SINA_BIND_TABLE + " (" + "access_token " +
            "TEXT PRIMARY KEY NOT NULL," + "refresh_token TEXT,expires_time TEXT,nick_name TEXT,sina_uid TEXT" + ")";

    /**
     * The composite key (uid, msg_type) allows one row per user for each message type, not one row
     * per user.
     */
    private static final String CREATE_FLOWERMSG_TABLE = PRE_CREATE_TABLE + FLOWER_MSG_TABLE + " (uid INTEGER, "
            + "msg_text TEXT,msg_voice TEXT,msg_voice_local TEXT,msg_content_type INTEGER,msg_type INTEGER," +
            "msg_state INTEGER,primary key (uid,msg_type))";

    /**
     * Keyed by table_name, so each table can hold a single stored timestamp.
     */
    private static final String CREATE_TIMESTAMP_TABLE = PRE_CREATE_TABLE + TIMESTAMP_TABLE + " (table_name TEXT PRIMARY KEY NOT NULL," +

            "ts INTEGER" + ")";// store timestamp  的

    /**
     * Keyed by tid, so a topic appears at most once here.
     */
    private static final String CREATE_USER_TOPIC_INCLUDE_NAME_TABLE = PRE_CREATE_TABLE + USER_TOPIC_INCLUDE_NAME_TABLE + " (tid INTEGER PRIMARY KEY NOT NULL,topic TEXT, replys TEXT, post_time INTEGER," +
            " uid INTEGER )";// store topic include friend's name 的
    private static final String CREATE_USER_TOPIC_INCLUDE_NAME_INDEX = "CREATE INDEX IF NOT EXISTS  uid_index on " + USER_TOPIC_INCLUDE_NAME_TABLE + "(uid)";

    //增长至version15 上一时间点 位置表

    public static final String USER_LAST_LOCATION_TABLE = "user_last_location";
    /**
     * Static StringBuffer added with version 15; createTableInVersion15 converts it with
     * toString().
     */
    private static final StringBuffer CREATE_USER_LAST_LOCATION_TABLE = new StringBuffer().append(PRE_CREATE_TABLE)
            .append(USER_LAST_LOCATION_TABLE).append(" (")
            .append("citycode").append(" TEXT PRIMARY KEY NOT NULL,")
            .append("longitude").append(" TEXT,")
            .append("latitude").append(" TEXT").append(")");

    //增长至version15 上一时间点位置 获取天气
    public static final String USER_LAST_WEATHER_TABLE = "user_last_weather";
    private static final StringBuffer CREATE_USER_LAST_WEATHER_TABLE = new StringBuffer().append(PRE_CREATE_TABLE)
            .append(USER_LAST_WEATHER_TABLE).append(" (")
            .append("citycode").append(" TEXT PRIMARY KEY NOT NULL,")
            .append("weather").append(" TEXT").append(")");

    /**
     * Object constructor
     *
     * @param context application context
     * @param uid     login user's id
     */
    public NdWeiboDataHelper(Context context, long uid) {

        // The file name is the suffix, the uid and ".db3"; for uid 12345 it is "ndweibo12345.db3".
        // SQLiteOpenHelper calls onCreate or onUpgrade against this file when it is first opened.
        super(context, DATABASE_NAME_SUFFIX + uid + ".db3", null, VERSION);
    }

    /**
     * Creates tables
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Wrapping every statement in one transaction means the work is committed together only
        // when setTransactionSuccessful is reached.
        db.beginTransaction();
        try {
            // A new database runs both steps in the same order an old one reaches through
            // onUpgrade, so both end with the same schema.
            createTableInVersion14(db);
            createTableInVersion15(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Each helper catches its own exceptions, so this catch only sees errors from the
            // transaction calls themselves.
            Log.e("onCreate", e.getMessage());
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Create compatible tables. It is updated on the basis of the version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Same transaction pattern as onCreate, so the drop and create steps are committed
        // together.
        db.beginTransaction();
        try {
            // For oldVersion 13 both branches run (drop, create v14, create v15); for oldVersion
            // 14 only the v15 tables are added.
            if (oldVersion < 14) {
                // The drop must come first: older tables such as user and sina_bind share names
                // with new ones, and the CREATE ... IF NOT EXISTS statements would otherwise keep
                // the old schema.
                dropTableBeforeVersion14(db);
                createTableInVersion14(db);
            }
            // Separate from the first branch so databases already at 14 still receive the
            // version-15 tables.
            if (oldVersion < 15) {
                createTableInVersion15(db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("onUpgrade", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the tables that existed before version 14; "if exists" lets a database missing some
     * of them continue.
     */
    private void dropTableBeforeVersion14(SQLiteDatabase db) {
        // All drops share one try block, so an exception on one statement skips every drop after
        // it.
        try {
            db.execSQL("drop table if exists tweet;");
            db.execSQL("drop table if exists user_tweet;");
            db.execSQL("drop table if exists at_tweet;");
            db.execSQL("drop table if exists reply_tweet;");
            db.execSQL("drop table if exists praise_tweet;");
            db.execSQL("drop table if exists comment;");
            db.execSQL("drop table if exists user;");
            db.execSQL("drop table if exists hashtags;");
            db.execSQL("drop table if exists likeme_tweet;");
            db.execSQL("drop table if exists praise_user_list;");
            db.execSQL("drop table if exists retweet;");
            db.execSQL("drop table if exists sina_bind;");
            db.execSQL("drop table if exists black_list;");
            db.execSQL("drop table if exists attention_list;");
        } catch (Exception e) {
            Log.e("DropTableBefore14", e.getMessage());
        }
    }

    /**
     * Creates every version-14 table, each followed by its index, since an index can only be
     * created on an existing table.
     */
    private void createTableInVersion14(SQLiteDatabase db) {
        // A failing statement is logged and the rest of this list is skipped, but the caller still
        // marks the transaction successful.
        try {
            db.execSQL(CREATE_PUBLIC_TOPIC_TABLE);
            db.execSQL(CREATE_FRIEND_TOPIC_TABLE);
            db.execSQL(CREATE_USER_TOPIC_TABLE);
            db.execSQL(CREATE_USER_TOPIC_INDEX);
            db.execSQL(CREATE_REPLY_ME_TABLE);
            db.execSQL(CREATE_USER_TABLE);
            db.execSQL(CREATE_TAG_TOPIC_TABLE);
            db.execSQL(CREATE_TAG_TOPIC_INDEX);
            db.execSQL(CREATE_AT_TOPIC_TABLE);
            db.execSQL(CREATE_REPLY_TABLE.toString());
            db.execSQL(CREATE_REPLY_INDEX);
            db.execSQL(CREATE_PRAISE_USER_TABLE.toString());
            db.execSQL(CREATE_PRAISOR_INDEX);
            db.execSQL(CREATE_RE_TOPIC_TABLE);
            db.execSQL(CREATE_RE_TOPIC_INDEX);
            db.execSQL(CREATE_MY_PRAISED_TOPIC_TABLE);
            db.execSQL(CREATE_IDOL_LIST_TABLE);
            db.execSQL(CREATE_SINA_BIND_TABLE);
            db.execSQL(CREATE_FLOWERMSG_TABLE);
            db.execSQL(CREATE_AT_REPLY_TABLE);
            db.execSQL(CREATE_TIMESTAMP_TABLE);
            db.execSQL(CREATE_USER_TOPIC_INCLUDE_NAME_TABLE);
            db.execSQL(CREATE_USER_TOPIC_INCLUDE_NAME_INDEX);
        } catch (Exception e) {
            Log.e("createDb", e.getMessage());
        }
    }

    /**
     * Adds the two tables introduced in version 15, each keyed by citycode.
     */
    private void createTableInVersion15(SQLiteDatabase db) {
        try {
            // toString() is needed because these statements are held as StringBuffer fields.
            db.execSQL(CREATE_USER_LAST_LOCATION_TABLE.toString());
            db.execSQL(CREATE_USER_LAST_WEATHER_TABLE.toString());
        } catch (Exception e) {
            Log.e("createDb", e.getMessage());
        }
    }

}
