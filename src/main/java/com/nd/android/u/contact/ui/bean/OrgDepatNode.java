/*
 * Extends OrgNode with one int field; num stays zero until setNum is called.
 */
package com.nd.android.u.contact.ui.bean;

/**
 * Department (or other expandable) node in the organization tree; adds the member count shown
 * after the name.
 */
public class OrgDepatNode extends OrgNode {
    /*部门下的人数*/
    private int num;

    public int getNum() {
        return num;
    }
    public void setNum(int num) {
        this.num = num;
    }
}
