/*
 * Keeps process-wide app state in the single enum constant INSTANCE: the application Context,
 * display metrics, two status flags, the current login type and an IGetUserInfo source. Once
 * setIUser installs a source, the user getters read through it at each call; with no source they
 * return 0 or "", except getSid, which falls back to MainModel.getRelginSid(). converToUserInfo
 * turns a source into a UserInfo bean, and getLoginFlag reads a stored flag through
 * SharedPreferenceHelper using applicationContext.
 */
package com.product.android.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.product.android.business.bean.UserInfo;
import com.product.android.business.login.IGetUserInfo;
import com.product.android.business.login.LoginFlag;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;
import com.product.android.utils.SharedPreferenceHelper;

/**
 * The JVM creates INSTANCE once, on first use, and an enum constant cannot be instantiated again
 * by reflection or serialization.
 */
public enum  ApplicationVariable {
    /** 单例对象,也是唯一的对象 */
    INSTANCE;

    /**
     * Null until setIUser is called; each user getter checks it before use and returns a default
     * when it is null.
     */
    private IGetUserInfo iUser;

    public boolean isForceOffline = false;//是否强制下线

    public boolean isIdentityExpired = false;//身份是否过期

    public enum IDENTITY {
        UNKNOWN(-1),
        STAFF(1),
        STUDENT(2),
        PARENTS(3);
        ;
        private int mValue;

        private IDENTITY(int value) {
            mValue = value;
        }


        public int getValue() {
            return mValue;
        }


        /**
         * 将整数值转为枚举,未匹配时返回UNKNOWN
         */
        public static IDENTITY value2Enum(int value) {
            // Linear scan over the constants: value2Enum(2) returns STUDENT, while 0 or 4 match
            // nothing and fall through to UNKNOWN, as does -1, which matches UNKNOWN itself.
            IDENTITY[] list = IDENTITY.values();
            for (IDENTITY l : list) {
                if (l.getValue() == value) {
                    return l;
                }
            }
            return UNKNOWN;
        }
    }

    /**应用上下文信息*/
    public Context applicationContext;

    /** 这个变量主要用于获取屏幕宽度,高度 和 屏幕密度 */
    public DisplayMetrics displayMetrics;

    public IGetUserInfo getIUser() {
        return iUser;
    }

    public void setIUser(IGetUserInfo iUser) {
        this.iUser = iUser;
    }

    public String getSid() {
        String sid = "";
        if (iUser != null) {
            sid = iUser.getSid();
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing source, a null sid or an empty
        // sid all lead to the MainModel fallback.
        if (TextUtils.isEmpty(sid)) {
            sid = AllCommonCallOtherModel.MainModel.getRelginSid();
        }
        return sid;
    }

    /**
     * Only asks the source to clear its sid; if the source then reports an empty sid, the next
     * getSid call takes the MainModel fallback.
     */
    public void setExpiredSid() {
        if(iUser!=null) {
            iUser.clearSid();
        }
    }

    public long getUapUid(){
        return iUser != null ? iUser.getUapUid() : 0;
    }

    public long getOapUid() {
        return iUser != null ? iUser.getOapUid() : 0;
    }

    /**
     * Needs both the source and its bound user to be non-null; getBindUser is called twice, once
     * for the check and once for the value.
     */
    public int getUnitid() {
        return (iUser != null && iUser.getBindUser() != null) ? iUser.getBindUser()
                .getUnitid() : 0;
    }

    public String getUnitName() {
        return (iUser != null && iUser.getBindUser() != null) ? iUser
                .getBindUser().getUnitname() : "";
    }

    public String getUserName() {
        return (iUser != null && iUser.getBindUser() != null) ? iUser
                .getBindUser().getUsername() : "";
    }

    /*获得当前登录用户的信息*/
    public UserInfo getCurrentUserInfo() {
       // Builds a new UserInfo on each call and returns null whenever no source is installed.
       return converToUserInfo(iUser);
    }

    /**
     * Returns null for a null source, and also null if any getter throws, because the catch drops
     * the partly filled bean instead of returning it.
     */
    public UserInfo converToUserInfo(IGetUserInfo p_iUser) {
        UserInfo currentUserInfo = null;
        if (p_iUser == null) return currentUserInfo;

        try {
            currentUserInfo = new UserInfo();
            currentUserInfo.setBlowfish(p_iUser.getBlowFish());
            currentUserInfo.setIs_phone(1);
            currentUserInfo.setIsAutoLogin(p_iUser.isAutoLogin());
            currentUserInfo.setIsSaveAccount(p_iUser.isSavePwd());
            currentUserInfo.setLastLoginDt(p_iUser.getLastLoginTime());
            currentUserInfo.setOapUid(p_iUser.getOapUid());
            currentUserInfo.setUapUid(p_iUser.getUapUid());
            currentUserInfo.setOapUnitId(p_iUser.getOapUnitId());

            currentUserInfo.setSessionId(p_iUser.getSid());

            currentUserInfo.setTicket(p_iUser.getTicekt());
            currentUserInfo.setUapUid(p_iUser.getUapUid());
            currentUserInfo.setUserName(p_iUser.getAccount());
            currentUserInfo.setUserNickName(p_iUser.getNickName());
            currentUserInfo.setSessionId(p_iUser.getSid());
            currentUserInfo.setUserPass("~~~");
            currentUserInfo.setIdentity(p_iUser.getType());
        } catch (Exception e) {
            currentUserInfo = null;
        }
        return currentUserInfo;
    }
    
    public LoginFlag getLoginFlag() {
        // Reads the int stored under "login_flag", defaulting to LoginFlag.DEFAULT's value, and
        // maps it with value2Flag; it depends on applicationContext, which nothing in this enum
        // assigns.
        int value = SharedPreferenceHelper.getInstance(applicationContext).loadIntKey("login_flag", LoginFlag.DEFAULT.getValue());
        return LoginFlag.value2Flag(value);
    }

    /**
     * Held only in memory and starts as _99_ACCOUNT_LOGIN; saveLoginType does not persist it, so a
     * new process starts from this default again.
     */
    private LoginType mCurrentLoginType = LoginType._99_ACCOUNT_LOGIN;

    public void saveLoginType(LoginType type){
        mCurrentLoginType = type;
    }

    public LoginType getLoginType(){
        return mCurrentLoginType;
    }

    public enum LoginType{
        _JOB_NUMBER_LOGIN,
        _99_ACCOUNT_LOGIN
    }

    /**
     * 供其它模块使用的localSid方法
     */
    public String getLocalSid(){
        // No fallback here: returns "" without a source, and otherwise whatever the source's
        // getSid returns, null included.
        String sid = "";
        if (iUser != null) {
            sid = iUser.getSid();
        }
        return sid;
    }

}
