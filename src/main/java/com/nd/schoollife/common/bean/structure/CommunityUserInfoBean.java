/*
 * Holds one user's uid, display name and avatar.
 */
package com.nd.schoollife.common.bean.structure;

import java.io.Serializable;

/**
 * A user named in a community recommendation.
 */
public class CommunityUserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A long that defaults to 0 until set.
     */
    private long uid;

    private String name;

    private String avatar;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
