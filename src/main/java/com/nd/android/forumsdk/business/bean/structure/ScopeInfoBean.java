/*
 * Where a post lives: an id with a type, display fields, the current user's role there, and a
 * total. It is plain serializable data with no checks.
 */
package com.nd.android.forumsdk.business.bean.structure;

import java.io.Serializable;

/**
 * Where a post lives: a community or a team, with the user's role there.
 */
public class ScopeInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    /**
     * The type tells which kind of place the id refers to, so type and id must be set together.
     */
    private int type;

    private String name;

    private String avatar;

    private String intro;

    /**
     * The role is a bare int whose codes are not defined in this class.
     */
    private int role;

    /**
     * total is set separately and is not counted from any list here.
     */
    private int total;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
