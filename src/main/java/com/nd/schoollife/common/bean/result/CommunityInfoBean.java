/*
 * Holds the summary of one group (interest community) as a plain data bean. Each private field has
 * a getter that returns it as stored and a setter that replaces it, with no checks or derived
 * values. It serves as the element type of ResultCommunityInfoList's list and of
 * ResultSquareAllData's communities. The category list, the tag list and the recommendation source
 * are kept as references to whatever objects the caller passes in.
 */
package com.nd.schoollife.common.bean.result;

import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.structure.CommunityCategoryInfoBean;
import com.nd.schoollife.common.bean.structure.CommunityTagInfoBean;
import com.nd.schoollife.common.bean.structure.RecommandSourceBean;

import java.util.ArrayList;

/**
 * 小组(兴趣社区)简单信息
 */
public class CommunityInfoBean extends SchoolLifeResultBase {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7503961906174396185L;


    /**
     * 小组(社区)Id
     */
    private long id;
    /**
     * 小组(社区)名称
     */
    private String name;
    /**
     * 小组(社区)简介
     */
    private String intro;
    /**
     * 小组(社区)头像完整地址，可能会为空
     */
    private String avatar;
    /**
     * 群内用户（api中role字段）：访客、成员、讨论组管理员、创建者。（如果是非群内用户，该字段无）
     */
    private int role;
    /**
     * 讨论组id
     */
    private long im_gid;
    /**
     * 成员总数
     */
    private int members_total;

    /**
     * 所属分类的ID，可以有多个分类
     */
    private ArrayList<CommunityCategoryInfoBean> category;

    /**
     * 标签 字符串数组
     */
    private ArrayList<CommunityTagInfoBean> tags;

    /**
     * Why this community was recommended; it stays null unless setSource is called.
     */
    private RecommandSourceBean source;

    public RecommandSourceBean getSource() {
        return source;
    }

    public void setSource(RecommandSourceBean source) {
        this.source = source;
    }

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

    public int getMembers_total() {
        return members_total;
    }

    public void setMembers_total(int members_total) {
        this.members_total = members_total;
    }

    public int getRole() {
        return role;
    }

    /**
     * If this is never called, role keeps the int default 0, so an absent role and a role of 0
     * read the same.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public long getIm_gid() {
        return im_gid;
    }

    public void setIm_gid(long im_gid) {
        this.im_gid = im_gid;
    }

    public ArrayList<CommunityCategoryInfoBean> getCategory() {
        return category;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getCategory; the same holds for setTags.
     */
    public void setCategory(ArrayList<CommunityCategoryInfoBean> category) {
        this.category = category;
    }

    public ArrayList<CommunityTagInfoBean> getTags() {
        return tags;
    }

    public void setTags(ArrayList<CommunityTagInfoBean> tags) {
        this.tags = tags;
    }
}
