/*
 * Holds one login account's details: ids, name and nickname, password forms, session id, ticket,
 * save and auto-login flags, admin and identity values, and public profile fields. A new object
 * gets empty strings from init(). LoadFormCursor then fills it from the current row of a database
 * Cursor, matching columns by name and reading the profile columns through getStarAppData. The
 * class is Serializable, so its field set also defines its serialized form.
 */
package com.product.android.business.bean;

import android.database.Cursor;

import java.io.Serializable;

public class UserInfo implements Serializable
{

  /**
   * The serialVersionUID is fixed, so serialized objects still deserialize after compatible field
   * changes, without the id being recomputed from the class shape.
   */
  private static final long serialVersionUID = 6504627686859795470L;

  /*
   * The property to store login user infomation.
   */
  private long              mUap_uid;
  private String            mUser_name;
  private String            mUser_nick_name;
  private String            mUser_pass;
  private String            mUser_pass_md5;
  private String            mSid;
  private boolean           mIs_save_account;
  private boolean           mIs_auto_login;
  private String            mLast_login_dt;
  private long              mOap_uid;
  private int               mOap_unit_id;
  private String            mUser_pass_mixed_md5;
  private String            mBlowfish;
  private String            mTicket;
  /**
   * This stays 0 when the cursor has no ISADMIN column, because that read is skipped rather than
   * given a default.
   */
  private int               mIsOrgAdmin = 0;
  private int               mIdentity;  /** 身份 */
  private String            mVar_ext;

  public UserInfo()
  {

    this.init();
  }

  public int getIs_phone()
  {
    return mIs_phone;
  }

  public void setIs_phone(int is_phone)
  {
    this.mIs_phone = is_phone;
  }

  private int mIs_phone;

  /**
   * This method is public and can be called again later. It resets only eight string fields to "",
   * sets the save flag to true and sets mIs_phone to 0. The ids, unit id, admin, identity,
   * auto-login flag, last-login date and mVar_ext keep their current values.
   */
  public void init()
  {

    mUser_name = "";
    mUser_pass = "";
    mUser_pass_md5 = "";
    mUser_pass_mixed_md5 = "";
    mTicket = "";
    mBlowfish = "";
    mSid = "";
    mUser_nick_name = "";
    mIs_save_account = true;
    mIs_phone = 0;
  }

  /**
   * Reads the cursor's current row, so the caller must position the cursor first.
   * USER_PASS_MIXED_MD5, BLOWFISH, TICKET, ISADMIN and IDENTITY are optional: when a column is
   * absent, its field keeps its previous value. Every other column is looked up without that
   * check, so the cursor must contain it. The method returns false on every path.
   */
  public boolean LoadFormCursor(Cursor cur)
  {
    boolean breturn = false;

    mUap_uid = cur.getLong(cur.getColumnIndex("UAP_UID"));
    mUser_name = cur.getString(cur.getColumnIndex("USER_NAME"));
    mUser_nick_name = cur.getString(cur.getColumnIndex("USER_NICK_NAME"));
    mUser_pass = cur.getString(cur.getColumnIndex("USER_PASS"));
    mUser_pass_md5 = cur.getString(cur.getColumnIndex("USER_PASS_MD5"));
    int index = cur.getColumnIndex("USER_PASS_MIXED_MD5");
    if (index != -1)
    {
      mUser_pass_mixed_md5 = cur.getString(index);
    }

    index = cur.getColumnIndex("BLOWFISH");
    if (index != -1)
    {
      mBlowfish = cur.getString(index);
    }

    index = cur.getColumnIndex("TICKET");
    if (index != -1)
    {
      mTicket = cur.getString(index);
    }

    // Only the exact string "true" gives true. Values such as "TRUE", "1" or a null cell all give
    // false, because equals is case-sensitive and false for null.
    mIs_save_account = "true".equals(cur.getString(cur
        .getColumnIndex("ISSAVEACCOUNT"))) ? true : false;
    mIs_auto_login = "true".equals(cur.getString(cur.getColumnIndex("ISAUTOLOGIN"))) ? true
        : false;

    mLast_login_dt = cur.getString(cur.getColumnIndex("LAST_LOGIN_DT"));
    mOap_unit_id = cur.getInt(cur.getColumnIndex("OAP_UNIT_ID"));
    mOap_uid = cur.getLong(cur.getColumnIndex("OAP_UID"));
    mVar_ext = cur.getString(cur.getColumnIndex("VAR_EXT"));
    mIs_phone = cur.getInt(cur.getColumnIndex("ISPHONE"));
    index = cur.getColumnIndex("ISADMIN");
    if (index != -1)
    {
      mIsOrgAdmin = cur.getInt(index);
    }
    index = cur.getColumnIndex("IDENTITY");
    if (index != -1)
    {
      mIdentity = cur.getInt(index);
    }
    // The profile columns are read last, and only when the row has a sex column.
    getStarAppData(cur);
    return breturn;
  }

  private void getStarAppData(Cursor cur)
  {
    // The sex column acts as the gate. When it is present, the other six profile columns are read
    // without their own check, so they must come with it. When it is absent, all seven profile
    // fields keep their old values. dataline is never set here.
    int index = cur.getColumnIndex("sex");
    if (index >= 0)
    {
      sex = cur.getInt(index);
      index = cur.getColumnIndex("prestige");
      prestige = cur.getInt(index);
      index = cur.getColumnIndex("wealth");
      wealth = cur.getInt(index);
      index = cur.getColumnIndex("grade");
      grade = cur.getInt(index);
      index = cur.getColumnIndex("flower");
      flower = cur.getInt(index);
      index = cur.getColumnIndex("realname");
      realname = cur.getString(index);
      index = cur.getColumnIndex("uniquename");
      uniquename = cur.getString(index);
    }

  }

  public String getmVar_ext()
  {
    return mVar_ext;
  }

  public void setmVar_ext(String mVar_ext)
  {
    this.mVar_ext = mVar_ext;
  }

  public long getUapUid()
  {
    return mUap_uid;
  }

  public String getUserName()
  {
    return mUser_name;
  }

  public String getUserNickName()
  {
    return mUser_nick_name;
  }

  public String getUserPass()
  {
    return mUser_pass;
  }

  public String getUserPassMd5()
  {
    return mUser_pass_md5;
  }

  public boolean getIsSaveAccount()
  {
    return mIs_save_account;
  }

  public boolean getIsAutoLogin()
  {
    return mIs_auto_login;
  }

  public String getLastLoginDt()
  {
    return mLast_login_dt;
  }

  public String getSessionId()
  {
    return mSid;
  }

  public long getOapUid()
  {
    return mOap_uid;
  }

  public int getOapUnitId()
  {
    return mOap_unit_id;
  }

  public String getUserPassMixedMd5()
  {
    return mUser_pass_mixed_md5;
  }

  public String getBlowfish()
  {
    return mBlowfish;
  }

  public String getTicket()
  {
    return mTicket;
  }

  public int getIsAdmin()
  {
    return mIsOrgAdmin;
  }

  public void setUapUid(long uid)
  {
    this.mUap_uid = uid;
  }

  public void setUserName(String name)
  {
    this.mUser_name = name;
  }

  public void setUserNickName(String nickname)
  {
    this.mUser_nick_name = nickname;
  }

  public void setUserPass(String pass)
  {
    this.mUser_pass = pass;
  }

  public void setUserPassMd5(String pass)
  {
    this.mUser_pass_md5 = pass;
  }

  public void setIsSaveAccount(boolean isSave)
  {
    this.mIs_save_account = isSave;
  }

  public void setIsAutoLogin(boolean isAuto)
  {
    this.mIs_auto_login = isAuto;
  }

  public void setLastLoginDt(String dt)
  {
    this.mLast_login_dt = dt;
  }

  public void setSessionId(String sid)
  {
    this.mSid = sid;
  }

  public void setOapUid(long uid)
  {
    this.mOap_uid = uid;
  }

  public void setOapUnitId(int unitid)
  {
    this.mOap_unit_id = unitid;
  }

  public void setUserPassMixedMd5(String pass)
  {
    this.mUser_pass_mixed_md5 = pass;
  }

  public void setBlowfish(String fish)
  {
    this.mBlowfish = fish;
  }

  public void setTicket(String ticket)
  {
    this.mTicket = ticket;
  }

  public void setIsOrgAdmin(int value)
  {
    this.mIsOrgAdmin = value;
  }

  /**
   * 用户扩展资料，由 getStarAppData 读取
   */
  public int    sex;
  public int    prestige;
  public int    wealth;
  public int    grade;
  public int    flower;
  public String realname;
  public String uniquename;
  /**
   * Unlike the other public profile fields, dataline is not filled by LoadFormCursor or
   * getStarAppData.
   */
  public long   dataline;

  public int getIdentity() {
	  return mIdentity;
  }

  public void setIdentity(int identity) {
	  this.mIdentity = identity;
  }
}
