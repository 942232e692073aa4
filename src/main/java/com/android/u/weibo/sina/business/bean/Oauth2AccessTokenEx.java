/*
 * Extends the SDK access token with a Sina user id and nickname, both empty strings until set.
 * Only the id has a getter, so the nickname is read from its public field.
 */
package com.android.u.weibo.sina.business.bean;

import com.common.android.utils.parser.BaseType;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * @Description:新浪OAuth2AccessToken实体类封装
 */
public class Oauth2AccessTokenEx extends Oauth2AccessToken implements BaseType {

    public String msinaUid = "";
    public String mnickName = "";

    public String getSinaUid() {
        return msinaUid;
    }

    public void setSinaUid(String uid) {
        this.msinaUid = uid;
    }

    public void setNickName(String nickName) {
        this.mnickName = nickName;
    }
}
