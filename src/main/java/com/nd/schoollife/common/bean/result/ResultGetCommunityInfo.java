/*
 * Carries the detailed profile of one group (interest community) as plain fields with getters and
 * setters. It overlaps CommunityInfoBean but has no id, and it keeps categories and tags as arrays
 * rather than ArrayLists. Moving data between the two therefore needs a conversion such as
 * Arrays.asList or toArray.
 */
package com.nd.schoollife.common.bean.result;

import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.structure.CommunityCategoryInfoBean;
import com.nd.schoollife.common.bean.structure.CommunityTagInfoBean;

/**
 * 获取小组(兴趣社区)详细资料
 */
public class ResultGetCommunityInfo extends SchoolLifeResultBase {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -8905120925978907805L;


    /**
     * 小组(社区)头像完整地址，可能会为空
     */
    private String avatar;

    /**
     * 小组(社区)名称
     */
    private String name;

    /**
     * 所属分类的ID，可以有多个分类
     */
    private CommunityCategoryInfoBean[] category;

    /**
     * 标签 字符串数组
     */
    private CommunityTagInfoBean[] tags;

    /**
     * 简介
     */
    private String intro;

    /**
     * 成员总数
     */
    private int members_total;


    /**
     * 群内用户（api中role字段）：访客、成员、讨论组管理员、创建者。（如果是非群内用户，该字段无）
     */
    private int role;

    /**
     * 讨论组id
     */
    private int im_gid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CommunityCategoryInfoBean[] getCategory() {
        return category;
    }

    /**
     * Stores the array itself, and getCategory hands back that same array, so writes to its
     * elements change this bean; the tags array behaves the same way.
     */
    public void setCategory(CommunityCategoryInfoBean[] category) {
        this.category = category;
    }

    public CommunityTagInfoBean[] getTags() {
        return tags;
    }

    public void setTags(CommunityTagInfoBean[] tags) {
        this.tags = tags;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getMembers_total() {
        return members_total;
    }

    public void setMembers_total(int members_total) {
        this.members_total = members_total;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getIm_gid() {
        return im_gid;
    }

    /**
     * im_gid is an int here while CommunityInfoBean holds its im_gid as a long, so copying from
     * that bean needs a narrowing cast.
     */
    public void setIm_gid(int im_gid) {
        this.im_gid = im_gid;
    }

}
