/*
 * Defines the team cache table that SquareTeamDaoImpl reads and writes, and creates it on demand.
 * id is the primary key, which is why the DAO checks for an existing id and updates instead of
 * inserting. insert_time is set on every write and drives both newest-first reads and trimming to
 * the newest N rows.
 */
package com.nd.schoollife.business.db.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nd.schoollife.business.db.dbtool.SchoolLifeDBHelper;

/**
 * 校园 -> 广场 -> 小组     的Table 
 */
public final class  SquareTeamsTable implements BaseColumns {

    public static final String TABLE_NAME = SchoolLifeDBHelper.PREFIX + "square_teams";
    
    // 内部使用 
    public static final String FIELD_INSERT_TIME = "insert_time";   // 插入时间
    
    // 业务内容 
    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_INTRO = "intro";
    public static final String FIELD_AVATAR = "avatar";
    /**
     * Holds TeamInfoBean.getMembernum, as written by SquareTeamDaoImpl.bean2ContentValue.
     */
    public static final String FIELD_FOLLOW_TOTAL = "follow_total";

    /**
     * "if not exists" makes repeated runs a no-op. No _id column is declared despite BaseColumns.
     */
    public static final String CREATE_TABLE = "create table if not exists "     //
            + TABLE_NAME + " (" //
            + FIELD_INSERT_TIME + " BIGINT " + "," //
            + FIELD_ID + " BIGINT primary key " + "," //
            + FIELD_NAME + " TEXT" + ", "//
            + FIELD_INTRO + " TEXT" + ", "//
            + FIELD_AVATAR + " TEXT" + ", "//
            + FIELD_FOLLOW_TOTAL + " INTEGER " //
            + ")";

    /**
     * Not instantiated; only the constants and create are used.
     */
    private SquareTeamsTable() {

    }

    /**
     * Called from SchoolLifeDBHelper.onCreate when a user's database file is first created.
     */
    public static void create(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

}
