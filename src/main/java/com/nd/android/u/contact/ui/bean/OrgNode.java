/*
 * Holds one row of an organization tree list (a department, user or group) with its id, name,
 * depth level and a selected flag. The uiType tells user rows (UNEXPEND_NODE_USER) apart from rows
 * that can expand. In the organization fragment, isSelected on an expandable row records whether
 * it is expanded, and on a user row whether the user is picked.
 */
package com.nd.android.u.contact.ui.bean;

public class OrgNode{
    public static enum NODE_TYPE{
        EXPEND_NODE,
        UNEXPEND_NODE_USER,
        UNEXPEND_NODE_GROUP
    }
    
    private String name; //可能为部门名，用户名，群名
    private long id;  //部门id，用户id或群名id
    private int level;  //仅部门、群有层次之分
    private boolean isSelected;
    private  NODE_TYPE uiType; //区分用户和部门, 0："展开的前结点",1：通讯录类型的用户，2：群
    /**
     * Passed back with the child request when this node is expanded; this class itself never reads
     * it.
     */
    private int backType;  //用于返回数据时操作标志
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public boolean isSelected() {
        return isSelected;
    }
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    public OrgNode(String name, long id, int level, NODE_TYPE uiType) {
        this.name = name;
        this.id = id;
        this.level = level;
        this.uiType = uiType;
    }
    /**
     * Leaves uiType null and id 0 until the setters run.
     */
    public OrgNode() {
    }
    public long getId() {
        return id;
    }
    public NODE_TYPE getUiType() {
        return uiType;
    }
    public void setUiType(NODE_TYPE uiType) {
        this.uiType = uiType;
    }
    public int getBackType() {
        return backType;
    }
    public void setBackType(int backType) {
        this.backType = backType;
    }

    public void setId(long id) {
        this.id = id;
    }
}
