/*
 * Holds a single boolean, isEditFriendGroupName, with a plain getter and setter.
 */
package com.nd.android.u.contact.dataStructure;

public class ManagerFriendGroupBean {
    private boolean isEditFriendGroupName;

    public boolean isEditFriendGroupName() {
        return isEditFriendGroupName;
    }
    public void setEditFriendGroupName(boolean isEditFriendGroupName) {
        this.isEditFriendGroupName = isEditFriendGroupName;
    }
}
