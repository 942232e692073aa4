/*
 * Plain public-field record of one UAP user, shaped like OapUser but without unit, login type or
 * organisation-admin fields; it has no logic.
 */
package com.nd.rj.common.login.entity;

/**
 * UAP用户
 */
public class UapUser {
    public long    uid;               // 用户ID
    public String  account;           // 登陆帐号
    public String  nickName;          // 用户昵称
    public String  lastLoginTime;     // 最后登陆时间
    public String  blowFish;          // 串密
    public String  ticket;            // 票据
    public int     id;
    public boolean isCurrentUser;     // 是否是当前用户
    public boolean isSavePwd;          //是否保存密码
    public boolean isAutoLogin;        //是否自动登录
}
