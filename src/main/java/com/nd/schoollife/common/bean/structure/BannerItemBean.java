/*
 * Holds one banner: its picture, a kind, the id of the target it opens, and a name.
 */
package com.nd.schoollife.common.bean.structure;

import java.io.Serializable;

/**
 * One banner of the square: picture, kind, and the community or team it opens.
 */
public class BannerItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String avatar;

    private String type;

    /**
     * A long id that defaults to 0 until set.
     */
    private long scope_id;

    private String name;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getScope_id() {
        return scope_id;
    }

    public void setScope_id(long scope_id) {
        this.scope_id = scope_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
