/*
 * Stores login accounts in the uu_worker_userInfo SQLite table, one row per OAP user id, through
 * static read, write and cleanup helpers. Reads run a Query against the CfgDBHelper database, load
 * each row into a WorkerUserInfo and return it converted to JobNumberUserInfo; writes go the other
 * way through workerUserInfoToValues. SetUserInfo picks insert or update after isExists, and the
 * partial updaters read the full row with GetUserInfo, change one value and write the whole row
 * back with UpdateUserInfo. Every such write also restamps LAST_LOGIN_DT, which orders
 * GetLastUserInfo and getUserList.
 */
package com.nd.rj.common.login.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.product.android.business.login.JobNumberUserInfo;

import java.util.ArrayList;

/**
 * BaseColumns adds only the _ID and _COUNT constant names; the table built by CREATE_TABLE has no
 * _ID column, and OAP_UID is its key.
 */
public class WorkerUserInfoTable implements BaseColumns{
    public static final String TABLE_NAME = "uu_worker_userInfo";

    public static final String FIELD_OAP_UID = "OAP_UID";
    public static final String FIELD_UAP_UID = "UAP_UID";
    public static final String FIELD_USER_NAME = "USER_NAME";
    public static final String FIELD_USER_NICK_NAME = "USER_NICK_NAME";
    public static final String FIELD_USER_PASS = "USER_PASS";
    public static final String FIELD_USER_PASS_MD5 = "USER_PASS_MD5";
    public static final String FIELD_USER_PASS_MIXED_MD5 = "USER_PASS_MIXED_MD5";
    public static final String FIELD_BLOWFISH = "BLOWFISH";
    public static final String FIELD_TICKET = "TICKET";
    public static final String FIELD_UNIT_ID = "UNIT_ID";
    public static final String FIELD_ISSAVEACCOUNT = "ISSAVEACCOUNT";
    public static final String FIELD_ISAUTOLOGIN = "ISAUTOLOGIN";
    public static final String FIELD_LAST_LOGIN_DT = "LAST_LOGIN_DT";
    public static final String FIELD_VAR_EXT = "VAR_EXT";
    public static final String FIELD_ISPHONE = "ISPHONE";
    public static final String FIELD_UNIT_CODE = "UNIT_CODE";
    public static final String FIELD_PWDTIME = "PWD_TIME";
    public static final String FIELD_BIND_UAP_ACCOUNT = "BIND_UAP_ACCOUNT";
    public static final String FIELD_IDENTITY = "IDENTITY";
    /**
     * Same columns in the same order as CREATE_TABLE; a new column belongs here, there, in
     * workerUserInfoToValues and in LoadFormCursor.
     */
    public static final String[] TABLE_COLUMNS = new String[]{
            FIELD_OAP_UID,
            FIELD_UAP_UID,
            FIELD_USER_NAME,
            FIELD_USER_NICK_NAME,
            FIELD_USER_PASS,
            FIELD_USER_PASS_MD5,
            FIELD_USER_PASS_MIXED_MD5,
            FIELD_BLOWFISH,
            FIELD_TICKET,
            FIELD_UNIT_CODE,
            FIELD_UNIT_ID,
            FIELD_PWDTIME,
            FIELD_BIND_UAP_ACCOUNT,
            FIELD_ISSAVEACCOUNT,
            FIELD_ISAUTOLOGIN,
            FIELD_LAST_LOGIN_DT,
            FIELD_VAR_EXT,
            FIELD_ISPHONE,
            FIELD_IDENTITY
    };

    /**
     * OAP_UID is the primary key, so there is at most one row per OAP user. The two flag columns
     * are declared bit but receive the text written by workerUserInfoToValues, and IDENTITY
     * defaults to -1 to match WorkerUserInfo.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME
            + " (" + FIELD_OAP_UID + " BIGINT primary key "
            + " ," + FIELD_UAP_UID + " BIGINT "
            + " ," + FIELD_USER_NAME + " " + " varchar(300)"
            + " ," + FIELD_USER_NICK_NAME + " " + " varchar(300)"
            + " ," + FIELD_USER_PASS + " " + " varchar(300)"
            + " ," + FIELD_USER_PASS_MD5 + " " + " varchar(300)"
            + " ," + FIELD_USER_PASS_MIXED_MD5 + " varchar(300)"
            + " ," + FIELD_BLOWFISH + " varchar(60)"
            + " ," + FIELD_TICKET + " varchar(255)"
            + " ," + FIELD_UNIT_CODE + " " + " varchar(300) "
            + " ," + FIELD_UNIT_ID + " BIGINT"
            + " ," + FIELD_PWDTIME + " " + " varchar(300)"
            + " ," + FIELD_BIND_UAP_ACCOUNT + " " + " varchar(300)"
            + " ," + FIELD_ISSAVEACCOUNT + " " + "bit"
            + "," + FIELD_ISAUTOLOGIN + " bit"
            + " ," + FIELD_LAST_LOGIN_DT + " datetime"
            + " ," + FIELD_VAR_EXT + " text"
            + "," + FIELD_ISPHONE + " INT"
            + ", " + FIELD_IDENTITY + " INT DEFAULT -1"
            + ")";

    /**
     * Index on OAP_UID, the column every lookup, update and delete by id filters on.
     */
    public static final String CREATE_INDEX = "CREATE INDEX " + WorkerUserInfoTable.TABLE_NAME + "_INDEX1 ON " + WorkerUserInfoTable.TABLE_NAME
            + "(" + WorkerUserInfoTable.FIELD_OAP_UID + ")";

    /**
     * Turns the cursor's current row into a JobNumberUserInfo, or returns null for a null or empty
     * cursor. It neither moves nor closes the cursor, so the caller positions it first and closes
     * it afterwards.
     */
    public static JobNumberUserInfo parseCursor(Cursor cur) {
        if (cur == null || cur.getCount() == 0) {
            return null;
        }

        WorkerUserInfo userInfo = new WorkerUserInfo();
        userInfo.LoadFormCursor(cur);
        return userInfo.converToJobNumberUserInfo();
    }

    /**
     * True if any row has this OAP user id; the id is bound as its decimal text, and the cursor is
     * closed before returning.
     */
    public static boolean isExists(long uId) {
        Query query = new Query(CfgDBHelper.getInstance().getDb());
        query.from(TABLE_NAME, null);
        query.where(FIELD_OAP_UID + " = ?", uId + "");
        Cursor c = query.select();
        boolean reBol = (c != null && c.getCount() > 0);
        if (c != null) {
            c.close();
        }
        return reBol;
    }

    /**
     * Returns 0 when a row was inserted or updated and -1 otherwise, including for null input. The
     * existence check matches OAP_UID alone, while UpdateUserInfo also filters on UNIT_ID, so an
     * existing row whose unit id differs from userinfo's is not updated and the result is -1.
     */
    public static int SetUserInfo(JobNumberUserInfo userinfo) {
        boolean issucceed = false;
        if (userinfo != null) {
            if (isExists(userinfo.getOap_uid())) {
                issucceed = UpdateUserInfo(userinfo);
            } else {
                if (insertUserInfo(userinfo) > 0) {
                    issucceed = true;
                } else {
                    issucceed = false;
                }
            }
        }
        return issucceed ? 0 : -1;
    }

    /**
     * Inserts a full row and returns what SqliteTemplate.insert reports; SetUserInfo counts any
     * value above 0 as success. OAP_UID is the primary key, so an id already stored cannot be
     * inserted again; SetUserInfo checks for this first.
     */
    public static long insertUserInfo(JobNumberUserInfo userinfo) {
        Query query = new Query();
        query.into(TABLE_NAME).values(workerUserInfoToValues(userinfo));
        return new SqliteTemplate(CfgDBHelper.getInstance().getDb()).insert(query);
    }

    /**
     * Rewrites every column of the row filtered on both OAP_UID and UNIT_ID, and returns true only
     * if at least one row changed.
     */
    public static boolean UpdateUserInfo(JobNumberUserInfo userinfo) {
        Query query = new Query();
        query.from(TABLE_NAME, null);
        query.where(WorkerUserInfoTable.FIELD_OAP_UID + " = ?", userinfo.getOap_uid() + "");
        query.where(WorkerUserInfoTable.FIELD_UNIT_ID + " = ?", userinfo.getUnit_id() + "");
        query.values(workerUserInfoToValues(userinfo));
        int row = new SqliteTemplate(CfgDBHelper.getInstance().getDb()).upload(query);
        return row > 0;
    }

    /**
     * Maps every JobNumberUserInfo field to its column, except LAST_LOGIN_DT, which always takes
     * LoginPro.getNextLoginDT's result instead of the object's own last-login value, so each
     * insert or update changes the row's place in the last-login ordering.
     */
    private static ContentValues workerUserInfoToValues(JobNumberUserInfo userinfo) {
        ContentValues values = null;
        values = new ContentValues();
        values.put(FIELD_OAP_UID, userinfo.getOap_uid());
        values.put(FIELD_UAP_UID, userinfo.getUap_uid());
        values.put(FIELD_USER_NAME, userinfo.getUser_name());
        values.put(FIELD_USER_NICK_NAME, userinfo.getUser_nick_name());
        values.put(FIELD_USER_PASS, userinfo.getUser_pass());
        values.put(FIELD_USER_PASS_MD5, userinfo.getUser_pass_md5());
        values.put(FIELD_USER_PASS_MIXED_MD5, userinfo.getUser_pass_mixed_md5());
        values.put(FIELD_BLOWFISH, userinfo.getBlowfish());
        values.put(FIELD_TICKET, userinfo.getTicket());
        values.put(FIELD_UNIT_CODE, userinfo.getUnitcode());
        values.put(FIELD_UNIT_ID, userinfo.getUnit_id());
        // %b writes the flag as "true" or "false", the exact text LoadFormCursor compares against.
        values.put(FIELD_ISSAVEACCOUNT, String.format("%b", userinfo.isIs_save_account()));
        values.put(FIELD_ISAUTOLOGIN, String.format("%b", userinfo.isIs_auto_login()));
        values.put(FIELD_LAST_LOGIN_DT, LoginPro.getNextLoginDT(CfgDBHelper.getInstance().getDb()));
        values.put(FIELD_VAR_EXT, userinfo.getVar_ext());
        values.put(FIELD_ISPHONE, userinfo.getIs_phone());
        values.put(FIELD_PWDTIME, userinfo.getPwdtime());
        values.put(FIELD_BIND_UAP_ACCOUNT, userinfo.getBindUapAccount());
        values.put(FIELD_IDENTITY, userinfo.getIdentity());

        return values;
    }

    /**
     * Changes only VAR_EXT by loading the whole row and saving it back; GetUserInfo never returns
     * null, so no null check is needed before the setter.
     */
    public static void setExtInfo(long oap_uid, String var_ext) {
        JobNumberUserInfo userinfo = GetUserInfo(oap_uid);
        userinfo.setVar_ext(var_ext);
        UpdateUserInfo(userinfo);
    }

    /**
     * Loads the row with this OAP user id. When none exists it still returns an object built from
     * WorkerUserInfo defaults: empty strings, ids 0, both flags true and identity -1. The loop
     * keeps the last row read, and with OAP_UID as primary key there is at most one.
     */
    public static JobNumberUserInfo GetUserInfo(long user_id) {
        Query query = new Query(CfgDBHelper.getInstance().getDb());
        query.from(TABLE_NAME, null);
        query.where(FIELD_OAP_UID + " = ?", user_id);
        Cursor c = query.select();
        WorkerUserInfo userinfo = new WorkerUserInfo();
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                userinfo.LoadFormCursor(c);
            }
        }
        if (c != null) {
            c.close();
        }
        return userinfo.converToJobNumberUserInfo();
    }

    /**
     * The orderBy text sorts by LAST_LOGIN_DT descending and adds limit 1, so only the most recent
     * row is read; an empty table gives the same default object as GetUserInfo.
     */
    public static JobNumberUserInfo GetLastUserInfo() {
        Query query = new Query(CfgDBHelper.getInstance().getDb());
        query.from(TABLE_NAME, null);
        query.orderBy(" " + WorkerUserInfoTable.FIELD_LAST_LOGIN_DT + " desc limit 1 ");
        Cursor c = query.select();
        WorkerUserInfo userinfo = new WorkerUserInfo();
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                userinfo.LoadFormCursor(c);
            }
        }
        if (c != null) {
            c.close();
        }
        return userinfo.converToJobNumberUserInfo();
    }

    /**
     * Returns every stored account, latest LAST_LOGIN_DT first, each loaded into its own
     * WorkerUserInfo so entries share no state; an empty table gives an empty list, never null.
     */
    public static ArrayList<JobNumberUserInfo> getUserList() {
        Query query = new Query(CfgDBHelper.getInstance().getDb());
        query.from(TABLE_NAME, null);
        query.orderBy(" " + WorkerUserInfoTable.FIELD_LAST_LOGIN_DT + " desc ");
        Cursor c = query.select();
        WorkerUserInfo userinfo = null;
        ArrayList<JobNumberUserInfo> userlists = new ArrayList<JobNumberUserInfo>();
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                userinfo = new WorkerUserInfo();
                userinfo.LoadFormCursor(c);
                userlists.add(userinfo.converToJobNumberUserInfo());
            }
        }
        if (c != null) {
            c.close();
        }
        return userlists;
    }

    /**
     * USER_NAME is not unique, so when several rows share the name the loop keeps the last one
     * read; no match returns null, unlike GetUserInfo.
     */
    public static JobNumberUserInfo GetUserByUserName(String userName) {
        Query query = new Query(CfgDBHelper.getInstance().getDb());
        query.from(TABLE_NAME, null);
        query.where(WorkerUserInfoTable.FIELD_USER_NAME + " = ?", userName);
        Cursor c = query.select();
        WorkerUserInfo userinfo = new WorkerUserInfo();
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                userinfo.LoadFormCursor(c);
            }
        } else {
            userinfo = null;
        }
        if (c != null) {
            c.close();
        }
        return userinfo != null ? userinfo.converToJobNumberUserInfo() : null;
    }

    /**
     * Deletes by OAP user id on the database passed in, not the CfgDBHelper one used elsewhere,
     * and returns what SqliteTemplate.delete reports.
     */
    public static boolean DeleteUserInfo(SQLiteDatabase db, long oap_uid) {
        Query query = new Query();
        query.from(TABLE_NAME, null);
        query.where(FIELD_OAP_UID + " = ?", oap_uid);
        return new SqliteTemplate(db).delete(query);
    }

    /**
     * The delete has no where clause, so every stored account is removed.
     */
    public static boolean deleteAllUsers() {
        Query query = new Query();
        query.from(TABLE_NAME, null);
        return new SqliteTemplate(CfgDBHelper.getInstance().getDb()).delete(query);
    }

    /**
     * Blanks only USER_PASS and turns off the save-account flag; the MD5 and mixed-MD5 password
     * columns and the ticket keep their values, and the rewrite restamps LAST_LOGIN_DT.
     */
    public static boolean clearUserPassWord(long oap_uid) {
        JobNumberUserInfo userinfo = GetUserInfo(oap_uid);
        userinfo.setUser_pass("");
        userinfo.setIs_save_account(false);
        return UpdateUserInfo(userinfo);
    }

    /**
     * Turns off the save-account flag for one user through a full-row read and rewrite, leaving
     * the password columns unchanged.
     */
    public static boolean clearUserSaveCount(long oap_uid) {
        JobNumberUserInfo userinfo = GetUserInfo(oap_uid);
        userinfo.setIs_save_account(false);
        return UpdateUserInfo(userinfo);
    }

    /**
     * Stores updateTime unchanged as PWD_TIME text; like the other partial updaters it rewrites
     * the whole row and restamps LAST_LOGIN_DT.
     */
    public static boolean updatePwdtime(long oap_uid, String updateTime) {
        JobNumberUserInfo userinfo = GetUserInfo(oap_uid);
        userinfo.setPwdtime(updateTime);
        return UpdateUserInfo(userinfo);
    }

    /**
     * Returns the whole-day Julian day number of the latest LAST_LOGIN_DT on the given database.
     * An empty table or an all-null column makes MAX null, IFNULL turns that into 0 and the result
     * is 0; getInt drops the fraction, so 10.75 would be read as 10. The cursor is closed in
     * finally even if reading throws.
     */
    public static int getLastLoginDT(SQLiteDatabase payDB) {
        int loginDT = 0;

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT JULIANDAY(IFNULL(MAX(LAST_LOGIN_DT), 0)) FROM ").append(TABLE_NAME).append(";");

        Cursor cur = payDB.rawQuery(sql.toString(), null);
        try {
            if (null != cur && cur.getCount() > 0) {
                cur.moveToFirst();
                loginDT = cur.getInt(0);
            }
        } finally {
            CfgDBHelper.closeCursor(cur);
        }

        return loginDT;
    }

    /**
     * One UPDATE with no WHERE clause, so on every row both flags become 'false' and the plain,
     * MD5 and mixed-MD5 password columns become empty; TICKET and LAST_LOGIN_DT are left alone,
     * unlike the UpdateUserInfo path.
     */
    public static void clearAllPasswordFlag() {
        StringBuilder sb = new StringBuilder("update ").append(WorkerUserInfoTable.TABLE_NAME)
                .append(" set ").append(WorkerUserInfoTable.FIELD_ISSAVEACCOUNT)
                .append(" = '").append(String.format("%b", false))
                .append("', ").append(WorkerUserInfoTable.FIELD_ISAUTOLOGIN)
                .append(" = '").append(String.format("%b", false))
                .append("', ").append(WorkerUserInfoTable.FIELD_USER_PASS).append(" = ''")
                .append(", ").append(WorkerUserInfoTable.FIELD_USER_PASS_MD5).append(" = ''")
                .append(", ").append(WorkerUserInfoTable.FIELD_USER_PASS_MIXED_MD5).append(" = ''");
        CfgDBHelper.getInstance().getDb().execSQL(sb.toString());
    }


}
