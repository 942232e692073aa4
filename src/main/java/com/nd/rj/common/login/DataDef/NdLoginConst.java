/*
 * Holds the login module's shared constants and one process-wide cache of the current user. The
 * two getUserInfo overloads fill the cache lazily. One reads the most recent USERINFO row through
 * OperUserInfo, the other goes through NdLoginplatform for the given login type. After that, both
 * return the cached object without touching storage. setUserInfo replaces the cache and, for a
 * non-null user, writes it through to the USERINFO table.
 */
package com.nd.rj.common.login.DataDef;

import android.content.Context;

import com.nd.rj.common.login.NdLoginplatform;
import com.nd.rj.common.login.atomoperation.OperUserInfo;
import com.product.android.business.bean.UserInfo;

public class NdLoginConst{
    /** 服务协议页面url */
    public static final String CLAUSE = "https://reg.login-portal.example/WebStaticPage/xieyi.html";
    public static final int REGIST = 100;
    public static final int REGIST_MOBILE = 101;
    public static final int REGIST_MOBILE_SEND_CODE = 102;
    public static final String MOBILE_TYPE = "4";

    /** 登录接口类型 uap */
    public static final int LOGIN_TYPE_UAP=0;
    
    /** 登录接口类型 oap */
    public static final int LOGIN_TYPE_OAP=1;

    /** 登录接口类型 nd */
    public static final int LOGIN_TYPE_ND=2;

    /** 用户信息 */
    public static final String USER = "USER";
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    public static final String USERNAME = "USERNAME";
    public static final String PASSWORD = "PASSWORD";
    public static final String FROM = "FROM";
    /**
     * 是否可以切换用户
     */
    public static final String CAN_SWITCH_USER = "CAN_SWITCH_USER";
    public static final String LOCAL_SWITCH_USER = "LOCAL_SWITCH_USER";


    // 邮箱忘记密码，带上重置成功后的跳转路径
    public static final String URL_FORGET_MAIL = "https://account.login-portal.example/uaplogin/forget/email?appid=YOUR_APP_ID&style=teens&returnurl=https://account.login-portal.example/uaplogin/ucenter";
    // 电话忘记密码，带上重置成功后的跳转路径
    public static final String URL_FORGET_PHONE = "https://account.login-portal.example/uaplogin/forget/phone?appid=YOUR_APP_ID&style=teens&returnurl=https://account.login-portal.example/uaplogin/ucenter";
    
    public static final String PUBEXP = "10001";
    public static final String MODULUS = "ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9";
    /**
     * Shared by both getters and setUserInfo. Once non-null it is returned as is until setUserInfo
     * replaces it, so later changes to the stored rows are not seen through the getters.
     */
    private static UserInfo curUser;

    
    
    /**
     * 获取当前用户信息
     */
    public static UserInfo getUserInfo(int loginType){
        if(curUser==null){
            curUser= OperUserInfo.getInstance().GetLastUserInfo();
        }
        return curUser;
    }
    public static UserInfo getUserInfo(int loginType,Context mContext){
        // Uses the same cache as the overload above, so whichever getter runs first decides where
        // the cached user came from.
        if(curUser==null){
            curUser= NdLoginplatform.getInstance(loginType).getLastUserInfo(mContext);
        }
        return curUser;
    }

    /**
     * 设置当前用户并保存到本地
     */
    public static void setUserInfo(UserInfo user){
        // Assigned before the null check, so passing null clears the cache and leaves the stored
        // rows untouched; the next getter call then reloads from storage.
        curUser = user;
        if(user!=null){
            OperUserInfo.getInstance().SetUserInfo(user);
        }
    }
    
}
