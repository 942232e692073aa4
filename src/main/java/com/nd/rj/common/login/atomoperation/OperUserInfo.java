/*
 * Reads and writes the USERINFO table through one lazily created shared instance. Write methods
 * build SQL strings by hand, send them to the helper's execSql and return its int result. Read
 * methods use querySql, load rows into UserInfo via LoadFormCursor and always close the cursor in
 * a finally block. The current login type from ApplicationVariable decides whether LAST_LOGIN_DT
 * is written, and the most-recent-user lookups order by that column.
 */
package com.nd.rj.common.login.atomoperation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.rj.common.R;
import com.nd.rj.common.login.DataDef.NdLoginConst;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * UserInfo表的原子操作
 * 
 */
public class OperUserInfo {

    /**
     * Taken from CfgDBHelper's shared instance when this object is created, and used by every
     * non-static method.
     */
    private IDataBaseRef mDBHelper = CfgDBHelper.getInstance();

    private static OperUserInfo mAtom = null;

    /**
     * 获取单例
     */
    public static OperUserInfo getInstance() {
        if (mAtom == null) {
            mAtom = new OperUserInfo();
        }
        return mAtom;
    }

    /**
     * 设置用户信息
     */
    public int SetUserInfo(UserInfo userinfo) {
        // Initial error value, always overwritten by the execSql result before returning.
        int ret = R.string.nd_set_user_info_error;

        String password = userinfo.getUserPass();

        StringBuilder sb = new StringBuilder();
        sb.append("INSERT OR REPLACE INTO USERINFO(");
        sb.append("[UAP_UID]").append(",");// UAP_UID
        sb.append("[USER_NAME]").append(",");// USER_NAME
        sb.append("[USER_NICK_NAME]").append(",");// USER_NICK_NAME
        sb.append("[USER_PASS]").append(",");// USER_PASS
        sb.append("[USER_PASS_MD5]").append(",");// USER_PASS_MD5
        sb.append("[USER_PASS_MIXED_MD5]").append(",");// USER_PASS_MIXED_MD5
        sb.append("[BLOWFISH]").append(",");// BLOWFISH
        sb.append("[TICKET]").append(",");// TICKET
        sb.append("[ISADMIN]").append(",");// ISADMIN
        sb.append("[OAP_UNIT_ID]").append(",");// OAP_UNIT_ID
        sb.append("[OAP_UID]").append(",");// OAP_UID
        sb.append("[ISSAVEACCOUNT]").append(",");// ISSAVEACCOUNT
        sb.append("[ISAUTOLOGIN]");// ISAUTOLOGIN
        // The column list and the VALUES list must stay aligned: both include LAST_LOGIN_DT only
        // when the login type is not OAP, so this check and the matching one before the value must
        // change together.
        int loginType = ApplicationVariable.INSTANCE.getIUser().getLoginType();
        if (loginType != NdLoginConst.LOGIN_TYPE_OAP) {
            sb.append(",");
            sb.append("[LAST_LOGIN_DT]");// LAST_LOGIN_DT
        }
        sb.append(",[VAR_EXT]");// VAR_EXT
        sb.append(",[IDENTITY]").append(",").append("[ISPHONE]");//identify,isPhone
        sb.append(")");
        sb.append(" VALUES(");
        // Numeric fields are appended unquoted. Text fields are wrapped in single quotes and
        // escaped: nick name and password via CfgDBHelper.quotedString, the rest via sqlText.
        sb.append("").append(userinfo.getUapUid()).append(",");
        sb.append("'").append(sqlText(userinfo.getUserName())).append("',");
        sb.append("'").append(CfgDBHelper.quotedString(userinfo.getUserNickName())).append("',");
        sb.append("'").append(CfgDBHelper.quotedString(password)).append("',");
        sb.append("'").append(sqlText(userinfo.getUserPassMd5())).append("',");
        sb.append("'").append(sqlText(userinfo.getUserPassMixedMd5())).append("',");
        sb.append("'").append(sqlText(userinfo.getBlowfish())).append("',");
        sb.append("'").append(sqlText(userinfo.getTicket())).append("',");
        sb.append("'").append(sqlText(userinfo.getIsAdmin())).append("',");
        sb.append("").append(userinfo.getOapUnitId()).append(",");
        sb.append("").append(userinfo.getOapUid()).append(",");
        // %b writes the boolean as the text true or false, the same form the clear methods below
        // use when they write 'false'.
        sb.append("'").append(String.format("%b", userinfo.getIsSaveAccount())).append("',");
        sb.append("'").append(String.format("%b", userinfo.getIsAutoLogin())).append("',");

        // 非OAP登录时写入下一个登录时间
        if (loginType != NdLoginConst.LOGIN_TYPE_OAP) {
            // Appends whatever LoginPro.getNextLoginDT returns for the same database, raw and
            // without quotes.
            sb.append(LoginPro.getNextLoginDT(mDBHelper.getDb())).append(",");
        }
        sb.append("'").append(sqlText(userinfo.getmVar_ext())).append("',");
        sb.append("").append(userinfo.getIdentity()).append(",");
        sb.append("").append(userinfo.getIs_phone());

        sb.append(")");

        // INSERT OR REPLACE overwrites any row that conflicts on a unique or primary key of
        // USERINFO instead of failing.
        ret = mDBHelper.execSql(sb.toString());

        return ret;
    }

    /**
     * String.valueOf turns null into the text null, and each single quote is doubled for SQL, e.g.
     * it's becomes it''s.
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    public int setExtInfo(long uap_uid, String var_ext) {
        int ret = R.string.nd_set_user_info_error;
        // Sets VAR_EXT on every row with this UAP_UID, escaping quotes the same way as sqlText; a
        // null var_ext is stored as the text null.
        String sql = " update " + "USERINFO set " + "VAR_EXT" + " = " + "'"
                + String.valueOf(var_ext).replace("'", "''") + "'" + " "
                + " where uap_uid = " + uap_uid;
        String sb = "" + sql;
        ret = mDBHelper.execSql(sb);
        return ret;
    }

    /**
     * 获取USER_ID对应的用户信息，USER_ID不大于0时取最近登录的用户
     */
    public UserInfo GetUserInfo(long user_id) {
        Cursor cur = null;
        UserInfo user = new UserInfo();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM USERINFO");
        // A positive id filters on the USER_ID column, not UAP_UID; zero or a negative id takes
        // the row with the greatest LAST_LOGIN_DT.
        if (user_id > 0) {
            sb.append(String.format(" WHERE USER_ID=%d ", user_id));
        } else {
            sb.append(" order by LAST_LOGIN_DT desc limit 1;");
        }

        try {
            cur = mDBHelper.querySql(sb.toString());
            // With no matching row, the freshly constructed UserInfo is returned, so this method
            // never returns null.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                user.LoadFormCursor(cur);
            }
        } finally {
            CfgDBHelper.closeCursor(cur);
        }
        return user;
    }

    /**
     * 获取最新登录的用户信息
     */
    public UserInfo GetLastUserInfo() {
        return GetUserInfo(0);
    }

    public void UpdateLastUserInfo(long unitid, long oap_uid) {
        Cursor cur = null;
        UserInfo user = new UserInfo();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM USERINFO");
        sb.append(" order by LAST_LOGIN_DT desc limit 1;");

        try {
            cur = mDBHelper.querySql(sb.toString());
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                user.LoadFormCursor(cur);

            }
        } finally {
            CfgDBHelper.closeCursor(cur);
        }
        // The latest row already holds these OAP ids, so the write is skipped.
        if (user.getOapUid() == oap_uid && user.getOapUnitId() == unitid) {
            return;
        }

        // Targets the UAP_UID of the most recent row; if the table was empty, that is whatever a
        // default UserInfo holds.
        String sql = " update " + "USERINFO set " + "OAP_UNIT_ID" + " = " + unitid + ", " + "OAP_UID" + " = " + oap_uid
                + " "
                + " where uap_uid = " + user.getUapUid();
        int ret = mDBHelper.execSql(sql);
        // A nonzero execSql result is treated as failure here and only logged; the caller gets no
        // result.
        if (ret != 0) {
            Log.e("NdCommonLibs", "UpdateLastUserInfo error");
        }
    }

    /**
     * 通过用户名获取用户信息，不存在时返回null
     */
    public UserInfo GetUserByUserName(String userName) {
        Cursor cur = null;
        UserInfo user = null;

        String where = " WHERE USER_NAME='" + String.valueOf(userName).replace("'", "''") + "' ";
        String sql = "SELECT * FROM USERINFO" + where;
        try {
            cur = mDBHelper.querySql(sql);
            // Unlike GetUserInfo, no match yields null; with several matches only the first row is
            // loaded.
            if (cur != null && cur.getCount() > 0) {
                user = new UserInfo();
                cur.moveToFirst();
                user.LoadFormCursor(cur);
            }
        } finally {
            CfgDBHelper.closeCursor(cur);
        }
        return user;
    }

    /**
     * 根据UAP_UID删除某个用户
     */
    public int DeleteUserInfo(long uap_uid) {
        int ret = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("delete from USERINFO where UAP_UID=").append(uap_uid);
        ret = mDBHelper.execSql(sb.toString());
        return ret;
    }

    /**
     * 删除所有用户的信息
     */
    public int deleteAllUsers() {
        int ret = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("delete from USERINFO");
        ret = mDBHelper.execSql(sb.toString());
        return ret;
    }

    /**
     * 清除UAP_UID对应用户的保存账号标志及密码
     */
    public int clearUserPassWord(long uap_uid) {
        int ret = 0;
        StringBuilder sb = new StringBuilder();
        // Sets ISSAVEACCOUNT to the text false and blanks USER_PASS for one user; the hash columns
        // keep their values.
        sb.append("update USERINFO set ISSAVEACCOUNT = '").append(String.format("%b", false)).append("', ");
        sb.append(" USER_PASS = '' where UAP_UID=").append(uap_uid);
        ret = mDBHelper.execSql(sb.toString());
        return ret;
    }

    /**
     * 清除UAP_UID对应用户的保存账号标志
     */
    public int clearUserSaveCount(long uap_uid) {
        int ret = 0;
        StringBuilder sb = new StringBuilder();
        // Only the save-account flag changes; the stored password is kept.
        sb.append("update USERINFO set ISSAVEACCOUNT = '").append(String.format("%b", false)).append("' where UAP_UID=")
                .append(uap_uid);
        ret = mDBHelper.execSql(sb.toString());
        return ret;
    }

    /**
     * 清除所有用户的保存账号、自动登录标志及密码
     */
    public int clearAllPasswordFlag() {
        int ret = 0;
        StringBuilder sb = new StringBuilder();
        // No WHERE clause, so every row loses its save-account and auto-login flags, its plain
        // password and USER_PASS_MD5.
        sb.append("update USERINFO set ISSAVEACCOUNT = '").append(String.format("%b", false));
        sb.append("', ISAUTOLOGIN = '").append(String.format("%b", false));
        sb.append("', USER_PASS = '', USER_PASS_MD5 = ''");

        ret = mDBHelper.execSql(sb.toString());
        return ret;
    }

    /**
     * 获取所用账号中最近一次登录的日期
     */
    public static int getLastLoginDT(SQLiteDatabase db) {
        int ret_lastdt = 0;
        // Static and takes the database directly, so no instance is needed. IFNULL turns an empty
        // table into 0, and JULIANDAY(0) is 0. getInt drops the fractional part of the Julian day,
        // e.g. 2451545.75 becomes 2451545.
        String sql = "SELECT JULIANDAY(IFNULL(MAX(LAST_LOGIN_DT), 0)) FROM USERINFO;";
        Cursor cursor = db.rawQuery(sql.toString(), null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                ret_lastdt = cursor.getInt(0);
            }
        } finally {
            CfgDBHelper.closeCursor(cursor);
        }
        return ret_lastdt;
    }

    /** 获取用户名为工号（以@jmu结尾）的用户 */
    public List<UserInfo> GetJobNumberUsers() {
        ArrayList<UserInfo> rst = new ArrayList<UserInfo>();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM USERINFO");
        // Matches names ending in @jmu; SQLite LIKE ignores ASCII case, so @JMU matches too.
        sb.append(" WHERE USER_NAME LIKE '%@jmu';");
        Cursor cur = mDBHelper.querySql(sb.toString());
        try {
            // moveToFirst returns false on an empty cursor, so no rows gives an empty list, never
            // null.
            if (cur != null && cur.moveToFirst()) {
                do {
                    UserInfo user = new UserInfo();
                    user.LoadFormCursor(cur);
                    rst.add(user);
                } while (cur.moveToNext());
            }
        } finally {
            CfgDBHelper.closeCursor(cur);
        }
        return rst;
    }

    /**
     * 按UAP_UID列表批量删除用户
     */
    public int DeleteUsers(List<Long> uapUidList) {
        int ret = 0;
        // Null or empty input returns 0 without touching the database, which also avoids building
        // an empty IN ().
        if (uapUidList != null && !uapUidList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("delete from USERINFO where UAP_UID IN (");
            int size = uapUidList.size();
            // Ids are joined with a comma and space, and the last one closes the parenthesis, e.g.
            // [5, 7] gives IN (5, 7).
            for (int i = 0; i < size; i++) {
                sb.append(uapUidList.get(i));
                if (i == size - 1) {
                    sb.append(")");
                }
                else {
                    sb.append(", ");
                }

            }
            ret = mDBHelper.execSql(sb.toString());
        }

        return ret;
    }

}
