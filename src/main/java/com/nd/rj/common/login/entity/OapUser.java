/*
 * Carries one OAP user's record as public mutable fields with no logic, so any code reads and sets
 * them directly. Each field's meaning is given by its trailing comment, and every field starts at
 * its Java default (0, false or null) until set.
 */
package com.nd.rj.common.login.entity;

/**
 * OAP用户
 */
public class OapUser {
    
    public long    oapUid;             // 用户ID
    public long    uapUid;             // UAP用户ID
    public int     oapUnitId;          // 单位ID
    public String  account;            // 登陆账号
    public String  nickName;           // 用户昵称
    public String  lastLoginTime;      // 最后登陆时间
    public int     loginType;          // 登陆类型
    public String  blowFish;           // 串密
    public String  ticket;             // 登陆票据
    public int     id;
    public boolean isCurrentUser;      // 是否是当前用户
    public boolean isOrgAdmin;         // 是否是组织架构管理员
    public boolean isSavePwd;          //是否保存密码
    public boolean isAutoLogin;        //是否自动登录
    public int type;
    public String bindUapAccount;       //uap登录账号
    public String pwdTime;      //密码修改时间

}
