/*
 * A serializable team summary: id, name, intro, avatar, member count and grade. Every field is
 * plain data with a getter and setter, and this class does no checks or derived values.
 */
package com.nd.android.forumsdk.business.bean.structure;

import java.io.Serializable;

/**
 * A team in the forum's lists.
 */
public class TeamInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A long id, unlike the int id in CategoryInfoBean.
     */
    private long id;

    private String name;

    private String intro;

    private String avatar;

    /**
     * membernum and grade are ints that read 0 until set.
     */
    private int membernum;

    private int grade;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getMembernum() {
        return membernum;
    }

    public void setMembernum(int membernum) {
        this.membernum = membernum;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }
}
