/*
 * Serializable holder for a user's nickname, gender code, avatar URL, system avatar id and uid,
 * with public fields and no behaviour.
 */
package com.product.android.commonInterface.weibo;

import com.common.android.utils.parser.BaseType;

import java.io.Serializable;

/**
 * UserInfo 中包含一名用户的基本信息
 */
public class WbUserInfo implements BaseType, Serializable {

    private static final long serialVersionUID = 1L;
    public String nickname; // 昵称
    public int gender; // 性别
    public String avatar; // 头像URL
    public int sysAvatarID; // 系统头像ID
    public long uid;
    
}
