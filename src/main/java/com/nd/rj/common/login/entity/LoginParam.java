/*
 * Bundles account, pwd, captcha and encryptType as public fields, with no behaviour.
 */
package com.nd.rj.common.login.entity;

public class LoginParam {
    public String  account;
    public String  pwd;
    public String  captcha;
    public int     encryptType;
}
