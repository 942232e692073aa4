/*
 * Defines the public-number message table. It holds named constants for the columns callers
 * reference, plus private parallel arrays of column names, SQL types and indexed columns. A static
 * initializer turns these arrays into the CREATE_TABLE and CREATE_INDEX strings once, when the
 * class loads, so callers read ready-built statements instead of calling a builder.
 */
package com.nd.android.u.publicNumber.db.table;

import com.nd.android.u.business.db.DbUtils;
import com.nd.android.u.business.db.table.BaseTable;

public class PublicNumberMessageTable extends BaseTable {
    public static final String FIELD8_TYPE = "type";
    /**
     * Stored as INT, at position 8 in the arrays; ChatMessageDao_Public writes an Integer flag
     * here, matched by generateid.
     */
    public static final String FIELD9_EXTRAFLAG = "extraflag";

    //接受者gid 公共号群聊Id
    public static final String FIELD10_GID = "gid";
    public static final String FIELD11_LOCAL_MULTI_ID = "local_mulptid";
    public static final String FIELD12_GROUPTYPE = "grouptype";
    //文件
    public static final String FIELD13_FILENAME = "filename";
    public static final String FIELD14_FILESIZE = "filesize";
    public static final String FIELD15_FILEPATH = "filepath";
    public static final String FIELD16_FKEY = "fkey";
    //设置该字段是否使用记录的序号
    public static final String FIELD17_WSEQ = "wseq";
    public static final String FIELD18_ACKTYPE = "acktype";
    public static final String FIELD19_URL = "url";
    public static final String FIELD20_RESERVE = "reserve";
    public static final String FIELD21_VOICEID = "voicejson";
    //音频总大小
    public static final String L_TOTAL = "total";
    //音频已下载大小
    public static final String L_DOWNLOAD= "donwload";
    //音频时长
    public static final String I_DURATION = "duration";
    //多媒体消息MultiId
    public static final String L_MULTI_ID = "mulptid";

    public static final String TABLE_NAME = "uu_public_number_message";

    /**
     * Both statements are final and are assigned only in the static block below, after the arrays
     * they read have been initialized.
     */
    public static final String CREATE_TABLE;
    public static final String CREATE_INDEX;

    /**
     * Column i here pairs with type i in DEFINES, so both arrays must keep the same length and
     * order. For example, 0 is generateid with TEXT PRIMARY KEY NOT NULL, and 9 is gid with TEXT.
     * A new column must be appended to both arrays at the same position, with the trailing index
     * comments kept in step.
     */
    private static final String[] COLUMNS = {
            "generateid",                       //0
            "createdate",                       //1
            "uidfrom",                          //2
            "isack",                            //3
            "msgid",                            //4
            "category",                         //5
            "message",                          //6
            FIELD8_TYPE,                        //7
            FIELD9_EXTRAFLAG,                   //8
            FIELD10_GID,                        //9
            FIELD11_LOCAL_MULTI_ID,             //10
            FIELD12_GROUPTYPE,                  //11
            FIELD13_FILENAME,                   //12
            FIELD14_FILESIZE,                   //13
            FIELD15_FILEPATH,                   //14
            FIELD16_FKEY,                       //15
            FIELD17_WSEQ,                       //16
            FIELD18_ACKTYPE,                    //17
            FIELD19_URL,                        //18
            FIELD20_RESERVE,                    //19
            "isread",                           //20
            FIELD21_VOICEID,                    //21
            L_TOTAL,                            //22
            L_DOWNLOAD,                         //23
            I_DURATION,                         //24
            L_MULTI_ID,                         //25
            "parent",                           //26
    };

    /**
     * Holds 27 entries, matching the 27 columns. Only the first entry carries a constraint, which
     * makes generateid the primary key that the extraflag update matches on.
     */
    private static final String[] DEFINES = {
            "TEXT PRIMARY KEY NOT NULL",        //0
            "BIGINT",                           //1
            "BIGINT",                           //2
            "INT",                              //3
            "BIGINT",                           //4
            "INT",                              //5
            "TEXT",                             //6
            "INT",                              //7
            "INT",                              //8
            "TEXT",                             //9
            "BIGINT",                           //10
            "INT",                              //11
            "TEXT",                             //12
            "BIGINT",                           //13
            "TEXT",                             //14
            "TEXT",                             //15
            "INT",                              //16
            "INT",                              //17
            "TEXT",                             //18
            "TEXT",                             //19
            "INT",                              //20
            "TEXT",                             //21
            "BIGINT",                           //22
            "BIGINT",                           //23
            "INT",                              //24
            "BIGINT",                           //25
            "INT",                              //26
    };

    /**
     * These columns feed the CREATE_INDEX statement and are passed with the _INDEX suffix; how the
     * indexes are named and grouped is decided inside DbUtils.getCreateIndexString.
     */
    private static final String[] INDEX = {
            "msgid",
            "generateid",
            "createdate"
    };

    static {
        // This block must stay below COLUMNS, DEFINES and INDEX. Static initializers run in text
        // order, so moving it above them would pass null arrays to the builders.
        CREATE_TABLE = DbUtils.getCreateTableString(TABLE_NAME, COLUMNS, DEFINES);
        CREATE_INDEX = DbUtils.getCreateIndexString(TABLE_NAME, "_INDEX", INDEX);
    }
}
