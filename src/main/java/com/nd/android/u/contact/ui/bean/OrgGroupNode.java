/*
 * Extends an organization tree node with a group's introduction, group type and creator id, each
 * stored and returned unchanged through plain getters and setters.
 */
package com.nd.android.u.contact.ui.bean;

public class OrgGroupNode extends OrgNode {
    /*组的简介*/
    private String intro;

    /*组的实现形式*/
    private int groupType;

    /*创建者的ID*/
    private long createdId;
    
    public String getIntro() {
        return intro;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }
    public int getGroupType() {
        return groupType;
    }
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
    
    public long getCreatedId() {
        return createdId;
    }
    public void setCreatedId(long createdId) {
        this.createdId = createdId;
    }
    
}
