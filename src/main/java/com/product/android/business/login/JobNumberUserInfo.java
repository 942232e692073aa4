/*
 * Keeps the login account, password forms, ticket, session id and option flags of a job-number
 * user, and converts them to and from the shared UserInfo bean. init supplies empty strings and
 * true flags, so a new instance has no null credentials. clearPwdAndTicket wipes the password
 * forms and ticket but leaves the session id and Blowfish value in place. The two conversions copy
 * different field sets, so a round trip through UserInfo does not carry every field.
 */
package com.product.android.business.login;

import com.product.android.business.bean.UserInfo;

import java.io.Serializable;

public class JobNumberUserInfo implements Serializable {
	private static final long serialVersionUID = -1285827226634284833L;
	// 后台的userID
	private long mOap_uid;
	// 临时绑定的UAP用户ID
	private long mUap_uid;
	// 用户名
	private String mUser_name;
	// 用户昵称
	private String mUser_nick_name;
	// 用户密码
	private String mUser_pass;
	// 用户密码MD5格式
	private String mUser_pass_md5;
	// 用户密码CAS MD5格式
	private String mUser_pass_mixed_md5;;
	// 用户所属组织
	private int mUnit_id;
	// 默认登陆的Ticket
	private String mTicket;
	// 后台返回的Blowfish,用于自动登录使用
	private String mBlowfish;
	// 后台返回的Sid,用于登录后的会话记录
	private String mSid;
	// 是否保存密码
	private boolean mIs_save_account;
	// 是否自动登录
	private boolean mIs_auto_login;
	// 最后登陆时间
	private String mLast_login_dt;
	/**
	 * init leaves mVar_ext null; it is copied in both conversions.
	 */
	private String mVar_ext;
	//是否移动端用户(0-Web端用户，1-移动端用户)
	private int mIs_phone;
	//所属机构唯一编码
	private String mUnitcode;
	//密码到期时间
	private String mPwdtime;
	// 工号用户绑定的UAP用户信息
	private String mBindUapAccount;
	
    /**
     * mIdentity is not reset by init and is copied in both conversions.
     */
    private int mIdentity;
	
	public int getIdentity() {
		return mIdentity;
	}
	public void setIdentity(int identity) {
		this.mIdentity = identity;
	}
	public JobNumberUserInfo(){
		init();
	}
	/**
	 * Sets the credential strings to empty, both flags to true, and mIs_phone and mUap_uid to 0.
	 * mOap_uid, mUnit_id, mLast_login_dt, mVar_ext and mIdentity keep their values, so calling
	 * init on a used object is only a partial reset.
	 */
	public void init(){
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
		mIs_phone=0;
		mUnitcode="";
		mPwdtime="";
		mUap_uid=0;
		mBindUapAccount = "";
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
	public void setUap_uid(long mUap_uid) {
		this.mUap_uid = mUap_uid;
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
		return mPwdtime;
	}

	public void setPwdtime(String mPwdtime) {
		this.mPwdtime = mPwdtime;
	}
	
	public String getBindUapAccount() {
		return mBindUapAccount;
	}

	public void setBindUapAccount(String mBindUapAccount) {
		this.mBindUapAccount = mBindUapAccount;
	}
	/**
	 * Builds a new UserInfo from these fields; mUnitcode, mPwdtime and mBindUapAccount are not
	 * copied, so they stay at whatever a fresh UserInfo holds.
	 */
	public UserInfo converToUserInfo(){
		UserInfo u=new UserInfo();
		u.setBlowfish(mBlowfish);
		u.setIs_phone(mIs_phone);
		u.setIsAutoLogin(mIs_auto_login);
		u.setIsSaveAccount(mIs_save_account);
		u.setLastLoginDt(mLast_login_dt);
		u.setmVar_ext(mVar_ext);
		u.setOapUid(mOap_uid);
		u.setUapUid(mUap_uid);
		u.setOapUnitId(mUnit_id);
		u.setSessionId(mSid);
		u.setTicket(mTicket);
		u.setUserName(mUser_name);
		u.setUserNickName(mUser_nick_name);
		u.setUserPass(mUser_pass);
		u.setUserPassMd5(mUser_pass_md5);
		u.setUserPassMixedMd5(mUser_pass_mixed_md5);
		u.setIdentity(mIdentity);
		return u;
	}
	/**
	 * Overwrites this object from userinfo, the reverse of converToUserInfo except that mUap_uid,
	 * mUnitcode, mPwdtime and mBindUapAccount are not read back and keep their current values. For
	 * example, an object with mUap_uid 7 still has 7 after the call, whatever userinfo holds.
	 */
	public void converToWorkerUserInfo(UserInfo userinfo){
		mBlowfish=userinfo.getBlowfish();
		mIs_phone=userinfo.getIs_phone();
		mIs_auto_login=userinfo.getIsAutoLogin();
		mIs_save_account=userinfo.getIsSaveAccount();
		mLast_login_dt=userinfo.getLastLoginDt();
		mVar_ext=userinfo.getmVar_ext();
		mOap_uid=userinfo.getOapUid();
		mUnit_id=userinfo.getOapUnitId();
		mSid=userinfo.getSessionId();
		mTicket=userinfo.getTicket();
		mUser_name=userinfo.getUserName();
		mUser_nick_name=userinfo.getUserNickName();
		mUser_pass=userinfo.getUserPass();
		mUser_pass_md5=userinfo.getUserPassMd5();
		mUser_pass_mixed_md5=userinfo.getUserPassMixedMd5();
		mIdentity=userinfo.getIdentity();
	}
	/**
	 * Clears only the three password forms and the ticket; mSid, mBlowfish and the auto-login flag
	 * stay, so a stored session can remain after the password is dropped.
	 */
	public void clearPwdAndTicket(){
		mUser_pass = "";
		mUser_pass_md5 = "";
		mUser_pass_mixed_md5 = "";
		mTicket = "";
	}

}
