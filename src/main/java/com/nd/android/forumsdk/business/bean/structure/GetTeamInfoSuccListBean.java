/*
 * One team entry: name, avatar, intro, grade, member count, and arrays of categories and tags.
 * Every field is plain serializable data with a getter and setter, and nothing here validates or
 * defaults them.
 */
package com.nd.android.forumsdk.business.bean.structure;

import com.nd.android.forumsdk.business.bean.result.CategoryInfoBean;
import java.io.Serializable;

/**
 * One team of team_info's succ_list.
 */
public class GetTeamInfoSuccListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String avatar;

    private String intro;

    /**
     * grade and membernum are ints that read 0 until set.
     */
    private int grade;

    private int membernum;

    /**
     * The arrays are stored and returned as the same objects, not copies, so changes made through
     * either getter or setter show up for every holder.
     */
    private CategoryInfoBean[] category;

    /**
     * Null until set; callers must check before looping.
     */
    private TagInfoBean[] tags;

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

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getMembernum() {
        return membernum;
    }

    public void setMembernum(int membernum) {
        this.membernum = membernum;
    }

    public CategoryInfoBean[] getCategory() {
        return category;
    }

    public void setCategory(CategoryInfoBean[] category) {
        this.category = category;
    }

    public TagInfoBean[] getTags() {
        return tags;
    }

    public void setTags(TagInfoBean[] tags) {
        this.tags = tags;
    }
}
