/*
 * Extends OrgNode with one string field; intro stays null until setIntro is called.
 */
package com.nd.android.u.contact.ui.bean;

/**
 * User node in the organization tree; adds the user's signature shown as the intro line.
 */
public class OrgUserNode extends OrgNode {
    /*用户签名*/
    private String intro;

    public String getIntro() {
        return intro;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }
}
