/*
 * Integer request codes from 1000 to 1015, each distinct, so an onActivityResult can tell which
 * launched screen is returning.
 */
package com.android.u.weibo.weibo.controller;

public class RequestCode {
    public final static int REQUEST_MODIFY_AVARTAR = 1000;
    public final static int REQUEST_MODIFY_MY_INFO = 1001;
    public final static int REQUEST_COIN = 1002;
    public final static int REQUEST_FLOWER = 1003;
    public final static int REQUEST_FOLLOWER = 1004;
    public final static int REQUEST_FOLLOWING = 1005;
    public final static int REQUEST_ALBUM = 1006;
    public final static int REQUEST_BLACKLIST= 1007;
    public final static int REQUEST_PERSONALITYTAG = 1008;
    public final static int REQUEST_MODIFY_OTHER_INFO = 1009;
    public final static int REQUEST_JOIN_ORG = 1010;

    /**
     * Codes from 1011 onward belong to the comment, reply, contact-group and place screens, and
     * continue the same run of numbers.
     */
    public final static int WRITE_COMMENT = 1011;
    public final static int COMMENT_TO_IMAGE = 1012;
    public final static int WRITE_REPLY_COMMENT = 1013;
    public final static int REQUEST_CONTACT_ENTER_MANAGER_FRIEND_GROU = 1014;
    public final static int REQUEST_SELECT_NATIVE_PALCE = 1015;

}
