/*
 * Keeps a local SQLite cache of group file records and user names behind one shared instance.
 * FileDbHelper creates or upgrades the "file" and "user" tables, and the constructor opens a
 * writable database held for the instance's lifetime. Reads map cursor rows to FileInfo through
 * one column reader, and writes build ContentValues through its mirror, so both must change
 * together when a column is added. In the file table, rows with state 0 are local entries kept
 * through setFileInfoList; other states belong to the list that call replaces.
 */
package com.nd.teamfile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nd.teamfile.sdk.type.FileInfo;
import com.nd.teamfile.sdk.type.FileInfoList;
import com.nd.teamfile.sdk.type.UserInfo;
import com.product.android.business.ApplicationVariable;

public class FileDb {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile FileDb sInstance = null;
    private SQLiteDatabase mDb;
    private Context mContext;

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static FileDb getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FileDb.class) {
                if (sInstance == null) {
                    sInstance = new FileDb(context);
                }
            }
        }
        return sInstance;
    }

    private FileDb(Context context) {
        mContext = context;
        FileDbHelper dbHelper = new FileDbHelper(mContext);
        // The database stays open until close(); after close() the shared instance still holds the
        // closed handle.
        mDb = dbHelper.getWritableDatabase();
    }

    public void close() {
        mDb.close();
    }

    public FileInfoList getFileInfoList(long gid) {
        // Numeric ids are concatenated straight into the SQL; string lookups below bind their
        // values with "?" instead.
        String selection = FileInfoColumns.GROUP_ID + "=" + gid;

        Cursor cursor = mDb.query(FileDbHelper.FILE_INFO_TABLE,
                null,
                selection,
                null,
                null,
                null,
                FileInfoColumns.CREATE_TIME + " DESC");

        FileInfoList fileInfoList = new FileInfoList();

        while (cursor.moveToNext()) {
            FileInfo fileInfo = new FileInfo();
            getFileInfoFromCursor(cursor, fileInfo);
            fileInfoList.add(fileInfo);
        }
        cursor.close();

        return fileInfoList;
    }

    // 查询本地表中要上传到的本团体的文件
    public FileInfoList getUploadFileInfoList(long gid) {
        // Selects this group's rows with state 0 whose creator matches the uid from
        // ApplicationVariable, in table order.
        String selection = FileInfoColumns.GROUP_ID + "=" + gid + " AND "
                + FileInfoColumns.STATE + "=" + 0 + " AND "
                + FileInfoColumns.CREATER_UID + "="
                + ApplicationVariable.INSTANCE.getOapUid();

        Cursor cursor = mDb.query(FileDbHelper.FILE_INFO_TABLE,
                null,
                selection,
                null,
                null,
                null,
                null);

        FileInfoList fileInfoList = new FileInfoList();

        while (cursor.moveToNext()) {
            FileInfo fileInfo = new FileInfo();
            getFileInfoFromCursor(cursor, fileInfo);
            fileInfoList.add(fileInfo);
        }
        cursor.close();

        return fileInfoList;
    }

    /**
     * Returns the highest id in the file table; the query yields one row, and result stays 0 when
     * the cursor returns none.
     */
    public synchronized int getMaxKey() {
        int result = 0;
        String[] colums = {
            "max(" + FileInfoColumns.ID + ")"
        };
        Cursor cursor = mDb.query(FileDbHelper.FILE_INFO_TABLE, colums, null, null, null, null,
                null);
        while (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    public FileInfo getFileInfo(String fid) {
        // The fid is bound as an argument; when several rows share it, the last one read is
        // returned.
        String selection = FileInfoColumns.FILE_ID + "=?";

        Cursor cursor = mDb.query(FileDbHelper.FILE_INFO_TABLE,
                null,
                selection,
                new String[] { String.valueOf(fid) },
                null,
                null,
                null);
        FileInfo fileInfo = getFileInfoFromCursor(cursor);
        return fileInfo;
    }

    public FileInfo getFileInfoByPath(String path) {
        String selection = FileInfoColumns.FILEPATH + "=?";

        Cursor cursor = mDb.query(FileDbHelper.FILE_INFO_TABLE,
                null,
                selection,
                new String[] { String.valueOf(path) },
                null,
                null,
                null);
        FileInfo fileInfo = getFileInfoFromCursor(cursor);
        return fileInfo;
    }

    /**
     * Returns null for a null cursor or no rows; with several rows each replaces the previous, so
     * the last row wins. The cursor is always closed here.
     */
    private FileInfo getFileInfoFromCursor(Cursor cursor) {
        FileInfo fileInfo = null;
        if (cursor == null) {
            return fileInfo;
        }
        while (cursor.moveToNext()) {
            fileInfo = new FileInfo();
            getFileInfoFromCursor(cursor, fileInfo);
        }
        cursor.close();
        return fileInfo;
    }

    /**
     * Columns are looked up by name, so this works regardless of column order in the table,
     * including FILEPATH added by the version 2 upgrade.
     */
    private void getFileInfoFromCursor(Cursor cursor, FileInfo fileInfo) {
        fileInfo.setKeyId(cursor.getInt(cursor.getColumnIndex(FileInfoColumns.ID)));
        fileInfo.setId(cursor.getString(cursor.getColumnIndex(FileInfoColumns.FILE_ID)));
        fileInfo.setName(cursor.getString(cursor.getColumnIndex(FileInfoColumns.FILE_NAME)));
        fileInfo.setGid(cursor.getLong(cursor.getColumnIndex(FileInfoColumns.GROUP_ID)));
        fileInfo.setSize(cursor.getLong(cursor.getColumnIndex(FileInfoColumns.SIZE)));
        fileInfo.setCreaterUid(cursor.getLong(cursor.getColumnIndex(FileInfoColumns.CREATER_UID)));
        fileInfo.setCreateUsername(cursor.getString(cursor
                .getColumnIndex(FileInfoColumns.CREATER_USER_NAME)));
        fileInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex(FileInfoColumns.CREATE_TIME)));
        fileInfo.setState(cursor.getInt(cursor.getColumnIndex(FileInfoColumns.STATE)));
        fileInfo.setMd5(cursor.getString(cursor.getColumnIndex(FileInfoColumns.MD5)));
        fileInfo.setSha1(cursor.getString(cursor.getColumnIndex(FileInfoColumns.SHA1)));
        fileInfo.setLocalCachePath(cursor.getString(cursor
                .getColumnIndex(FileInfoColumns.LOCAL_CACHE_PATH)));
        fileInfo.setFilepath(cursor.getString(cursor.getColumnIndex(FileInfoColumns.FILEPATH)));
    }

    /**
     * Leaves out the id column, so inserts get a new autoincrement key and updates keep the
     * existing key.
     */
    private ContentValues getValuesFromFileInfo(FileInfo fileInfo) {
        ContentValues values = new ContentValues();
        values.put(FileInfoColumns.FILE_ID, fileInfo.getId());
        values.put(FileInfoColumns.FILE_NAME, fileInfo.getName());
        values.put(FileInfoColumns.GROUP_ID, fileInfo.getGid());
        values.put(FileInfoColumns.CREATER_UID, fileInfo.getCreaterUid());
        values.put(FileInfoColumns.CREATE_TIME, fileInfo.getCreateTime());
        values.put(FileInfoColumns.CREATER_USER_NAME, fileInfo.getCreateUsername());
        values.put(FileInfoColumns.SIZE, fileInfo.getSize());
        values.put(FileInfoColumns.STATE, fileInfo.getState());
        values.put(FileInfoColumns.MD5, fileInfo.getMd5());
        values.put(FileInfoColumns.SHA1, fileInfo.getSha1());
        values.put(FileInfoColumns.LOCAL_CACHE_PATH, fileInfo.getLocalCachePath());
        values.put(FileInfoColumns.FILEPATH, fileInfo.getFilepath());
        return values;
    }

    public void addFileInfo(FileInfo fileInfo) {
        ContentValues values = getValuesFromFileInfo(fileInfo);
        mDb.insert(FileDbHelper.FILE_INFO_TABLE, null, values);
    }

    public FileInfo getLastFileInfo() {
        // Ordering by id descending with a limit of "1" returns the most recently inserted row, or
        // null on an empty table.
        String orderBy = FileInfoColumns.ID + " desc";
        Cursor cursor = mDb.query(FileDbHelper.FILE_INFO_TABLE,
                null,
                null,
                null,
                null,
                null,
                orderBy,
                "1");

        FileInfo fileInfo = getFileInfoFromCursor(cursor);
        return fileInfo;
    }

    /**
     * Overwrites every column but id on the row whose key is id, and returns how many rows
     * changed: 0 or 1.
     */
    public int updateFileInfo(FileInfo fileInfo, int id) {
        ContentValues values = getValuesFromFileInfo(fileInfo);
        String whereClause = FileInfoColumns.ID + "=" + id;
        return mDb.update(FileDbHelper.FILE_INFO_TABLE, values, whereClause, null);
    }

    /**
     * Changes only the cache path, on every row whose file_id equals fid.
     */
    public void setLocalPath(String fid, String path) {
        ContentValues values = new ContentValues();
        values.put(FileInfoColumns.LOCAL_CACHE_PATH, path);
        String whereClause = FileInfoColumns.FILE_ID + "=?";
        mDb.update(FileDbHelper.FILE_INFO_TABLE,
                values,
                whereClause,
                new String[] { String.valueOf(fid) });
    }

    public void updateFileTime() {
    }

    public void deleteFile(int keyId) {
        String whereClause = FileInfoColumns.ID + " = " + keyId;
        mDb.delete(FileDbHelper.FILE_INFO_TABLE, whereClause, null);
    }

    /**
     * Rows of this group with state 0 survive; all its other rows are dropped and replaced by the
     * list's entries whose state is not 0.
     */
    public void setFileInfoList(FileInfoList fileInfoList, long gid) {
        // 状态为0的本地文件保留，其余替换为新列表
        String whereClause = FileInfoColumns.GROUP_ID + "=" + gid + " and "
                + FileInfoColumns.STATE + "<>" + 0;
        // The delete runs on its own before the transaction starts, so it is committed even when
        // the inserts below are rolled back.
        mDb.delete(FileDbHelper.FILE_INFO_TABLE, whereClause, null);
        // The inserts are committed together only if the loop completes and
        // setTransactionSuccessful is reached; endTransaction in finally commits or rolls back.
        mDb.beginTransaction();
        try {
            for (FileInfo fileInfo : fileInfoList) {
                // Entries with state 0 in the new list are skipped, so the kept local rows are not
                // duplicated.
                if (fileInfo.getState() != 0) {
                    ContentValues values = getValuesFromFileInfo(fileInfo);
                    mDb.insert(FileDbHelper.FILE_INFO_TABLE, null, values);

                }
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            return;
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Null input is ignored. uid is the primary key, so inserting a uid that already exists adds
     * no row, and insert returns -1 without throwing.
     */
    public void addUser(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(UserColumns.ID, userInfo.getUid());
        values.put(UserColumns.NAME, userInfo.getName());
        mDb.insert(FileDbHelper.USER_INFO_TABLE, null, values);
    }

    public UserInfo getUser(long uid) {
        String selection = UserColumns.ID + "=" + uid;
        Cursor cursor = mDb.query(FileDbHelper.USER_INFO_TABLE,
                null,
                selection,
                null,
                null,
                null,
                null);
        // An empty result returns null rather than an empty UserInfo.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        UserInfo userInfo = new UserInfo();
        while (cursor.moveToNext()) {
            userInfo.setUid(cursor.getLong(cursor.getColumnIndex(UserColumns.ID)));
            userInfo.setName(cursor.getString(cursor.getColumnIndex(UserColumns.NAME)));
        }
        cursor.close();
        return userInfo;
    }

    /**
     * Column names of the file table, shared by the schema, queries and the ContentValues mapping.
     */
    public static final class FileInfoColumns {
        public static final String ID = "id";
        public static final String FILE_ID = "file_id";
        public static final String FILE_NAME = "file_name";
        public static final String GROUP_ID = "group_id";
        public static final String SIZE = "size";
        public static final String CREATER_UID = "creater_uid";
        public static final String CREATER_USER_NAME = "creater_user_name";
        public static final String CREATE_TIME = "create_time";
        public static final String STATE = "state";
        public static final String MD5 = "md5";
        public static final String SHA1 = "sha1";
        public static final String LOCAL_CACHE_PATH = "local_cache_path";
        public static final String FILEPATH = "filepath";
    }

    public static final class UserColumns {
        public static final String ID = "id";
        public static final String NAME = "name";
    }

    class FileDbHelper extends SQLiteOpenHelper {
        public static final String FILE_INFO_TABLE = "file";
        public static final String USER_INFO_TABLE = "user";
        private static final String DATABASE_NAME = "fileinfo.db3";
        /**
         * Raising VERSION triggers onUpgrade on existing installs; fresh installs go through
         * onCreate with the full schema.
         */
        private static final int VERSION = 2;

        /**
         * id autoincrements, so keys of deleted rows are not reused and getLastFileInfo can order
         * by id to find the newest insert.
         */
        static final String FILE_INFO = "CREATE TABLE IF NOT EXISTS " + FILE_INFO_TABLE + "("
                + FileInfoColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + FileInfoColumns.FILE_ID + " TEXT," + FileInfoColumns.FILE_NAME + " TEXT,"
                + FileInfoColumns.GROUP_ID + " INTEGER," + FileInfoColumns.SIZE + " INTEGER,"
                + FileInfoColumns.CREATER_UID + " INTEGER," + FileInfoColumns.CREATER_USER_NAME
                + " TEXT," + FileInfoColumns.CREATE_TIME + " INTEGER," + FileInfoColumns.STATE
                + " INTEGER," + FileInfoColumns.MD5 + " TEXT," + FileInfoColumns.SHA1 + " TEXT,"
                + FileInfoColumns.FILEPATH + " TEXT," + FileInfoColumns.LOCAL_CACHE_PATH + " TEXT"
                + ");";

        /**
         * The user table keys on uid directly, without autoincrement, and requires a name.
         */
        static final String USER = "CREATE TABLE IF NOT EXISTS " + USER_INFO_TABLE + "("
                + UserColumns.ID + " INTEGER PRIMARY KEY NOT NULL, " + UserColumns.NAME
                + " TEXT NOT NULL);";

        public FileDbHelper(Context context) {
            super(context, DATABASE_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createDb(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading from version 1 adds the filepath column; the case falls through into
            // default, where further version steps would follow.
            switch (oldVersion) {
            case 1:
                Log.d("debug", "upgrade");
                db.execSQL("alter table " + FILE_INFO_TABLE + " add " + FileInfoColumns.FILEPATH
                        + " text null ");

            default:
                break;
            }

        }

        private void createDb(SQLiteDatabase db) {
            db.execSQL(FILE_INFO);
            db.execSQL(USER);
        }

    }
}
