/*
 * A serializable forum user: a long uid, a nickname and a sysavatar int, all set and read through
 * plain accessors.
 */
package com.nd.android.forumsdk.business.bean.structure;

import java.io.Serializable;

/**
 * A forum user: uid, nickname and whether a system avatar is used.
 */
public class UserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;

    private String nickname;

    /**
     * An int, not a boolean; this class gives no meaning to its values.
     */
    private int sysavatar;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSysavatar() {
        return sysavatar;
    }

    public void setSysavatar(int sysavatar) {
        this.sysavatar = sysavatar;
    }
}
