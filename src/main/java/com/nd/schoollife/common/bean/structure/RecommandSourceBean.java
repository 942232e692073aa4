/*
 * Describes why an item was recommended: the type string plus the user, tag text or community that
 * goes with it, all held as plain fields with accessors.
 */
package com.nd.schoollife.common.bean.structure;

/**
 * 推荐来源信息
 */
public class RecommandSourceBean {

    /**
     * 发帖人（系统会推荐根据好友的动向）
     */
    private CommunityUserInfoBean user;
    /**
     * 推荐类型：community（其他用户加入了该小组(社区)）、tag（标签推荐）、动态（has_magic=1 的帖子)、r_posts（系统随机推荐）
     */
    private String type;
    private String tags;// 标签
    private SimpleCommunityInfoBean community;// 其他用户加入的小组(社区)

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CommunityUserInfoBean getUser() {
        return user;
    }

    public void setUser(CommunityUserInfoBean user) {
        this.user = user;
    }

    /**
     * The field is named tags but is exposed as getTag and setTag, so accessor-based tools see a
     * property called tag while field-based ones see tags.
     */
    public String getTag() {
        return tags;
    }

    public void setTag(String tag) {
        tags = tag;
    }

    public SimpleCommunityInfoBean getCommunity() {
        return community;
    }

    public void setCommunity(SimpleCommunityInfoBean community) {
        this.community = community;
    }
}
