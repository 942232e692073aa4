/*
 * Unread counts by kind (mention, praise, reply, comment) plus a latest_u string, all carried on a
 * ForumResultBase. Each counter is a plain int that reads 0 until set.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;

/**
 * Unread counts of notify_counter.
 */
public class ResultGetMsgNumtips extends ForumResultBase {

    private static final long serialVersionUID = 1L;

    private int mention;

    private int praise;

    private int reply;

    private int comment;

    /**
     * Kept as a raw string; this class neither parses nor checks it.
     */
    private String latest_u;

    public int getMention() {
        return mention;
    }

    public void setMention(int mention) {
        this.mention = mention;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getLatest_u() {
        return latest_u;
    }

    public void setLatest_u(String latest_u) {
        this.latest_u = latest_u;
    }
}
