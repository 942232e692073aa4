/*
 * Response bean describing one praise: the praised object's id and kind, the users on each side,
 * the from string and the time. otype and atype start as "n" and "p", and from_string starts
 * empty. The numeric fields start at 0.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;

/**
 * 赞详情bean
 * 
 */
public class PraiseInfoBean extends ForumResultBase {

    private static final long serialVersionUID = -2323039123588899580L;

    /** 赞的对象id */
    private int oid;

    /**
     * Stored as an int, unlike the long user ids below.
     */
    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    /** 模型种类 */
    private String otype = "n";

    public String getOtype() {
        return otype;
    }

    public void setOtype(String otype) {
        this.otype = otype;
    }

    /** 模型类型 */
    private String atype = "p";

    public String getAtype() {
        return atype;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }

    /** 点赞人id */
    private long from_uid;

    public long getFromUid() {
        return from_uid;
    }

    public void setFromUid(long from_uid) {
        this.from_uid = from_uid;
    }

    /** 点赞对象id */
    private long to_uid;

    public long getToUid() {
        return to_uid;
    }

    public void setToUid(long to_uid) {
        this.to_uid = to_uid;
    }

    /** from_string */
    private String from_string = "";

    public String getFromString() {
        return from_string;
    }

    public void setFromString(String from_string) {
        this.from_string = from_string;
    }

    /** 点赞时间 */
    private long post_time;

    /**
     * Defaults to 0; the bean does not fill in the current time itself.
     */
    public long getPostTime() {
        return post_time;
    }

    public void setPostTime(long post_time) {
        this.post_time = post_time;
    }
}
