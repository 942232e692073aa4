/*
 * Defines the community cache table and creates it on demand. id is the primary key, so each
 * community appears at most once; a writer must update a row whose id exists rather than insert it
 * again. insert_time sits alongside the business columns for ordering by write time.
 */
package com.nd.schoollife.business.db.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nd.schoollife.business.db.dbtool.SchoolLifeDBHelper;

/**
 * 校园 -> 广场 -> 圈子   的Table 
 */
public final class  SquareCommunitiesTable implements BaseColumns {

    public static final String TABLE_NAME = SchoolLifeDBHelper.PREFIX + "square_communities";
    
    // 内部使用 
    public static final String FIELD_INSERT_TIME = "insert_time";   // 插入时间
    
    // 业务内容 
    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_INTRO = "intro";
    public static final String FIELD_AVATAR = "avatar";
    /**
     * Member count of the community, stored as an INTEGER column.
     */
    public static final String FIELD_MEMBERS_TOTAL = "members_total"; // 圈子成员数 
    

    /**
     * The table has no _id column even though the class implements BaseColumns. "if not exists"
     * leaves an existing table unchanged.
     */
    public static final String CREATE_TABLE = "create table if not exists "      //
            + TABLE_NAME + " (" //
            + FIELD_INSERT_TIME + " BIGINT " + "," //
            + FIELD_ID + " BIGINT primary key " + "," //
            + FIELD_NAME + " TEXT" + ", "//
            + FIELD_INTRO + " TEXT" + ", "//
            + FIELD_AVATAR + " TEXT" + ", "//
            + FIELD_MEMBERS_TOTAL + " INTEGER " //
            + ")";

    /**
     * Not instantiated; only the constants and create are used.
     */
    private SquareCommunitiesTable() {

    }

    /**
     * Invoked from SchoolLifeDBHelper.onCreate on first creation of a database file.
     */
    public static void create(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

}
