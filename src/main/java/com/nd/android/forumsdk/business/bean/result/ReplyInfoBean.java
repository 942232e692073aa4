/*
 * A result bean for one reply, with the ids rid and oid, the author's uid, the text, the post time
 * and the author's details. It extends ForumResultBase and only stores what is set through its
 * setters.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;

/**
 * A reply to a comment.
 */
public class ReplyInfoBean extends ForumResultBase {

    private static final long serialVersionUID = 1L;

    /**
     * rid and oid are strings, while uid is a long.
     */
    private String rid;

    private String oid;

    private long uid;

    private String content;

    /**
     * Stored as a long; its unit is not fixed by this class.
     */
    private long post_time;

    /**
     * Null until set, so callers must check it before reading the nickname or uid.
     */
    private UserInfoBean user;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPost_time() {
        return post_time;
    }

    public void setPost_time(long post_time) {
        this.post_time = post_time;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }
}
