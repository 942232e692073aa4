/*
 * Holds one stored login account and moves it between three forms: a row of the uu_worker_userInfo
 * table read by LoadFormCursor, a UserInfo copied in by converToWorkerUserInfo, and the
 * JobNumberUserInfo built by converToJobNumberUserInfo. WorkerUserInfoTable drives it by creating
 * an instance, loading the cursor's current row and converting it at once. The constructor runs
 * init, so text fields that are never set are empty strings rather than null. clearPwdAndTicket
 * strips the stored credentials from an instance without touching the rest.
 */
package com.nd.rj.common.login.entity;

import android.database.Cursor;

import com.product.android.business.bean.UserInfo;
import com.product.android.business.login.JobNumberUserInfo;

import java.io.Serializable;

public class WorkerUserInfo implements Serializable {
    /**
     * Fixed id keeps serialized instances readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 6504627686859795470L;
    private long mOap_uid;
    private long mUap_uid;
    private String mUser_name;
    private String mUser_nick_name;
    private String mUser_pass;
    private String mUser_pass_md5;
    private String mUser_pass_mixed_md5;
    private String mBlowfish;


    private String mTicket;
    private int mUnit_id;

    private boolean mIs_save_account;
    private boolean mIs_auto_login;
    private String mLast_login_dt;
    private String mSid;
    private String mVar_ext;
    private int mIs_phone;
    private String mUnitcode;
    private String mPwdtime;
    private String mBindUapAccount;
    /**
     * -1 matches the IDENTITY column's DEFAULT -1 and is kept when LoadFormCursor finds no
     * IDENTITY column; init does not reset it.
     */
    private int mIdentity = -1;

    public WorkerUserInfo() {
        init();
    }

    /**
     * Sets the text fields to empty strings, turns both the save-account and auto-login flags on,
     * and zeroes mIs_phone and mUap_uid. mOap_uid, mUnit_id, mLast_login_dt, mVar_ext and
     * mIdentity are left as they were, so on a fresh object they are 0, 0, null, null and -1.
     */
    public void init() {
        mUser_name = "";
        mUser_pass = "";
        mUser_pass_md5 = "";
        mUser_pass_mixed_md5 = "";
        mTicket = "";
        mBlowfish = "";
        mSid = "";
        mUser_nick_name = "";
        mIs_save_account = true;
        mIs_auto_login = true;
        mIs_phone = 0;
        mUnitcode = "";
        mPwdtime = "";
        mUap_uid = 0;
        mBindUapAccount = "";
    }

    /**
     * Copies every column of the cursor's current row into the fields; no move is made here, so
     * the caller must already have put the cursor on a row. Columns are looked up by name, so
     * their order in the query does not matter, and only IDENTITY is checked for absence.
     */
    public boolean LoadFormCursor(Cursor cur) {
        boolean breturn = false;
        mOap_uid = cur.getLong(cur.getColumnIndex(WorkerUserInfoTable.FIELD_OAP_UID));
        mUap_uid = cur.getLong(cur.getColumnIndex(WorkerUserInfoTable.FIELD_UAP_UID));
        mUser_name = cur.getString(cur.getColumnIndex(WorkerUserInfoTable.FIELD_USER_NAME));
        mUser_nick_name = cur.getString(cur.getColumnIndex(WorkerUserInfoTable.FIELD_USER_NICK_NAME));
        mUser_pass = cur.getString(cur.getColumnIndex(WorkerUserInfoTable.FIELD_USER_PASS));
        mUser_pass_md5 = cur.getString(cur.getColumnIndex(WorkerUserInfoTable.FIELD_USER_PASS_MD5));
        mUser_pass_mixed_md5 = cur.getString(cur.getColumnIndex(WorkerUserInfoTable.FIELD_USER_PASS_MIXED_MD5));

        mBlowfish = cur.getString(cur.getColumnIndex(WorkerUserInfoTable.FIELD_BLOWFISH));
        mTicket = cur.getString(cur.getColumnIndex(WorkerUserInfoTable.FIELD_TICKET));
        // The flags are stored as text, so only the exact string "true" gives true; "false", "1"
        // or null all give false.
        mIs_save_account = "true".equals(cur.getString(cur.getColumnIndex(WorkerUserInfoTable.FIELD_ISSAVEACCOUNT)));
        mIs_auto_login = "true".equals(cur.getString(cur.getColumnIndex(WorkerUserInfoTable.FIELD_ISAUTOLOGIN)));

        mLast_login_dt = cur.getString(cur.getColumnIndex(WorkerUserInfoTable.FIELD_LAST_LOGIN_DT));
        mUnit_id = cur.getInt(cur.getColumnIndex(WorkerUserInfoTable.FIELD_UNIT_ID));
        mVar_ext = cur.getString(cur.getColumnIndex(WorkerUserInfoTable.FIELD_VAR_EXT));
        mIs_phone = cur.getInt(cur.getColumnIndex(WorkerUserInfoTable.FIELD_ISPHONE));
        mUnitcode = cur.getString(cur.getColumnIndex(WorkerUserInfoTable.FIELD_UNIT_CODE));
        mPwdtime = cur.getString(cur.getColumnIndex(WorkerUserInfoTable.FIELD_PWDTIME));
        mBindUapAccount = cur.getString(cur.getColumnIndex(WorkerUserInfoTable.FIELD_BIND_UAP_ACCOUNT));

        // the IDENTITY column may be absent in older tables
        int identityIndex = cur.getColumnIndex(WorkerUserInfoTable.FIELD_IDENTITY);
        // getColumnIndex gives -1 for a missing column; mIdentity then keeps its current value,
        // which is -1 on a new object.
        if (identityIndex != -1) {
            mIdentity = cur.getInt(identityIndex);
        }
        return breturn;
    }

    public long getOap_uid() {
        return mOap_uid;
    }

    public void setOap_uid(long mOap_uid) {
        this.mOap_uid = mOap_uid;
    }

    public long getUap_uid() {
        return mUap_uid;
    }

    public void setUap_uid(long mUapUid) {
        this.mUap_uid = mUapUid;
    }

    public String getUser_name() {
        return mUser_name;
    }

    public void setUser_name(String mUser_name) {
        this.mUser_name = mUser_name;
    }

    public String getUser_nick_name() {
        return mUser_nick_name;
    }

    public void setUser_nick_name(String mUser_nick_name) {
        this.mUser_nick_name = mUser_nick_name;
    }

    public String getUser_pass() {
        return mUser_pass;
    }

    public void setUser_pass(String mUser_pass) {
        this.mUser_pass = mUser_pass;
    }

    public String getUser_pass_md5() {
        return mUser_pass_md5;
    }

    public void setUser_pass_md5(String mUser_pass_md5) {
        this.mUser_pass_md5 = mUser_pass_md5;
    }

    public String getUser_pass_mixed_md5() {
        return mUser_pass_mixed_md5;
    }

    public void setUser_pass_mixed_md5(String mUser_pass_mixed_md5) {
        this.mUser_pass_mixed_md5 = mUser_pass_mixed_md5;
    }

    public String getBlowfish() {
        return mBlowfish;
    }

    public void setBlowfish(String mBlowfish) {
        this.mBlowfish = mBlowfish;
    }

    public String getTicket() {
        return mTicket;
    }

    public void setTicket(String mTicket) {
        this.mTicket = mTicket;
    }

    public int getUnit_id() {
        return mUnit_id;
    }

    public void setUnit_id(int mUnit_id) {
        this.mUnit_id = mUnit_id;
    }

    public boolean isIs_save_account() {
        return mIs_save_account;
    }

    public void setIs_save_account(boolean mIs_save_account) {
        this.mIs_save_account = mIs_save_account;
    }

    public boolean isIs_auto_login() {
        return mIs_auto_login;
    }

    public void setIs_auto_login(boolean mIs_auto_login) {
        this.mIs_auto_login = mIs_auto_login;
    }

    public String getLast_login_dt() {
        return mLast_login_dt;
    }

    public void setLast_login_dt(String mLast_login_dt) {
        this.mLast_login_dt = mLast_login_dt;
    }

    public String getSid() {
        return mSid;
    }

    public void setSid(String mSid) {
        this.mSid = mSid;
    }

    public String getVar_ext() {
        return mVar_ext;
    }

    public void setVar_ext(String mVar_ext) {
        this.mVar_ext = mVar_ext;
    }

    public int getIs_phone() {
        return mIs_phone;
    }

    public void setIs_phone(int mIs_phone) {
        this.mIs_phone = mIs_phone;
    }

    public String getUnitcode() {
        return mUnitcode;
    }

    public void setUnitcode(String mUnitcode) {
        this.mUnitcode = mUnitcode;
    }

    public String getPwdtime() {
        return this.mPwdtime;
    }

    public void setPwdtime(String mPwdtime) {
        this.mPwdtime = mPwdtime;
    }

    public String getBindUapAccount() {
        return this.mBindUapAccount;
    }

    public void setBindUapAccount(String mBindUapAccount) {
        this.mBindUapAccount = mBindUapAccount;
    }

    public int getIdentity() {
        return mIdentity;
    }

    public void setIdentity(int identity) {
        this.mIdentity = identity;
    }

    /**
     * Fills this object from a UserInfo. mUap_uid, mUnitcode, mPwdtime and mBindUapAccount are not
     * copied and keep what they held, which after the constructor is 0 or empty strings.
     */
    public void converToWorkerUserInfo(UserInfo userinfo) {
        mBlowfish = userinfo.getBlowfish();
        mIs_phone = userinfo.getIs_phone();
        mIs_auto_login = userinfo.getIsAutoLogin();
        mIs_save_account = userinfo.getIsSaveAccount();
        mLast_login_dt = userinfo.getLastLoginDt();
        mVar_ext = userinfo.getmVar_ext();
        mOap_uid = userinfo.getOapUid();
        mUnit_id = userinfo.getOapUnitId();
        mSid = userinfo.getSessionId();
        mTicket = userinfo.getTicket();
        mUser_name = userinfo.getUserName();
        mUser_nick_name = userinfo.getUserNickName();
        mUser_pass = userinfo.getUserPass();
        mUser_pass_md5 = userinfo.getUserPassMd5();
        mUser_pass_mixed_md5 = userinfo.getUserPassMixedMd5();
        mIdentity = userinfo.getIdentity();
    }

    /**
     * Blanks the plain, MD5 and mixed-MD5 password values and the ticket; blowfish, session id,
     * the two flags and all other fields stay as they are.
     */
    public void clearPwdAndTicket() {
        mUser_pass = "";
        mUser_pass_md5 = "";
        mUser_pass_mixed_md5 = "";
        mTicket = "";
    }

    /**
     * Builds a new JobNumberUserInfo carrying every field, including mUap_uid and mIdentity. This
     * is the form WorkerUserInfoTable returns from all its reads, so a new field must also be
     * added to LoadFormCursor and workerUserInfoToValues to survive a save and reload.
     */
    public JobNumberUserInfo converToJobNumberUserInfo() {
        JobNumberUserInfo userInfo = new JobNumberUserInfo();

        userInfo.setOap_uid(mOap_uid);
        userInfo.setUap_uid(mUap_uid);
        userInfo.setUser_name(mUser_name);
        userInfo.setUser_nick_name(mUser_nick_name);
        userInfo.setUser_pass(mUser_pass);
        userInfo.setUser_pass_md5(mUser_pass_md5);
        userInfo.setUser_pass_mixed_md5(mUser_pass_mixed_md5);
        userInfo.setBlowfish(mBlowfish);
        userInfo.setTicket(mTicket);
        userInfo.setUnit_id(mUnit_id);
        userInfo.setIs_save_account(mIs_save_account);
        userInfo.setIs_auto_login(mIs_auto_login);
        userInfo.setLast_login_dt(mLast_login_dt);
        userInfo.setSid(mSid);
        userInfo.setVar_ext(mVar_ext);
        userInfo.setIs_phone(mIs_phone);
        userInfo.setUnitcode(mUnitcode);
        userInfo.setPwdtime(mPwdtime);
        userInfo.setBindUapAccount(mBindUapAccount);
        userInfo.setIdentity(mIdentity);
        return userInfo;
    }
}
