/*
 * Defines the smiley history table's name, columns and SQL, and builds a Smiley from a cursor row.
 */
package com.common.android.utils.smiley;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.product.android.utils.LogUtils;

public class SmileyHistoryTable implements BaseColumns {
    public static final String TAG = "UserInfo";

    public static final String TABLE_NAME = "uu_smiley_history";
    public static final String FIELD_UID = "uid",
            FIELD_SMILEY_ID = "smiley_id", FIELD_NAME = "name", 
            FIELD_TIME = "time",
            FIELD_PATH = "path", FIELD_TIP = "tip", FIELD_SHORTCUT = "shortcut";

    public static final String[] TABLE_COLUMNS = new String[] { _ID, FIELD_UID,
            FIELD_SMILEY_ID, FIELD_SMILEY_ID, FIELD_TIME,
            FIELD_TIP, FIELD_SHORTCUT };

    /**
     * The composite primary key on uid and smiley_id allows one row per smiley per user. This is
     * why SmileyHistoryDao deletes an existing row before inserting it again.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
            + _ID + " integer , " + FIELD_UID + " long not null ,"
            + FIELD_SMILEY_ID + " INT ," + FIELD_PATH + " TEXT ," + FIELD_NAME
            + " TEXT ," + FIELD_TIME + " LONG ," + FIELD_TIP
            + " TEXT ," + FIELD_SHORTCUT + " TEXT ,"
            + " constraint pk_t2 primary key (" + FIELD_UID + ","
            + FIELD_SMILEY_ID + "))";

    public static final String CREATE_INDEX = "CREATE INDEX " + TABLE_NAME
            + "_INDEX1 ON " + TABLE_NAME + "(" + FIELD_UID + ")";

    /**
     * 从cursor解析表情信息.
     * 
     * @param cursor
     * @return Smiley
     */
    public static Smiley parseCursor(Cursor cursor) {
        Smiley info = null;
        // Reads the cursor's current row by column name, so the caller must already have moved the
        // cursor onto a row. A null or empty cursor is logged and yields null.
        if (cursor != null && cursor.getCount() != 0) {
            info = new Smiley();
            // The _id and uid columns are not read into the Smiley.
            info.lastUsedTime = cursor.getLong(cursor.getColumnIndex(FIELD_TIME));
            info.id = (cursor.getInt(cursor.getColumnIndex(FIELD_SMILEY_ID)));
            info.name = (cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
            info.tip = (cursor.getString(cursor.getColumnIndex(FIELD_TIP)));
            info.shortCut = (cursor.getString(cursor.getColumnIndex(FIELD_SHORTCUT)));
            info.path = (cursor.getString(cursor.getColumnIndex(FIELD_PATH)));
        } else {
            LogUtils.w(TAG,
                    "Cann't parse Cursor, bacause cursor is null or empty.");
        }
        return info;
    }
}
