/*
 * Defines the banner cache table and creates it on demand. Its columns are insert_time, avatar,
 * type, scope_id and name. It declares no primary key or unique column, so nothing in the schema
 * stops duplicate rows, and it has no _id column from BaseColumns.
 */
package com.nd.schoollife.business.db.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nd.schoollife.business.db.dbtool.SchoolLifeDBHelper;

/**
 * 校园生活 - 轮播图 
 */
public final class  SquareBannerTable implements BaseColumns {

    public static final String TABLE_NAME = SchoolLifeDBHelper.PREFIX + "square_banner";
    
    // 内部使用 
    public static final String FIELD_INSERT_TIME = "insert_time";   // 插入时间
    
    // 业务内容 
    public static final String FIELD_AVATAR = "avatar";
    public static final String FIELD_TYPE   = "type";
    public static final String FIELD_SCOPE_ID = "scope_id";
    public static final String FIELD_NAME = "name";
    

    /**
     * "if not exists" makes running this again on an existing table a no-op.
     */
    public static final String CREATE_TABLE = "create table if not exists "      //
            + TABLE_NAME + " (" //
            + FIELD_INSERT_TIME + " BIGINT " + "," //
            + FIELD_AVATAR + " TEXT " + "," //
            + FIELD_TYPE + " TEXT" + ", "//
            + FIELD_SCOPE_ID + " BIGINT" + ", "//
            + FIELD_NAME + " TEXT "
            + ")";

    /**
     * Holds only constants and a static method, so it is never instantiated.
     */
    private SquareBannerTable() {

    }

    /**
     * Called from SchoolLifeDBHelper.onCreate when a user's database file is first created.
     */
    public static void create(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

}
