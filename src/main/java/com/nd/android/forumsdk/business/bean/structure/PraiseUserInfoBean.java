/*
 * Pairs the user who praised something with a timestamp for the praise; both come only from the
 * setters.
 */
package com.nd.android.forumsdk.business.bean.structure;

import java.io.Serializable;

/**
 * A user who praised a post, and when.
 */
public class PraiseUserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserInfoBean user_info;

    /**
     * A long whose unit this class does not fix.
     */
    private long timestamp;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
