/*
 * Holds one comment on a post: its ids, text, images, floor number, reply count and replies,
 * author, time and a deleted flag. It extends ForumResultBase, so it also carries whatever that
 * base holds.
 */
package com.nd.schoollife.common.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import java.util.List;

/**
 * A comment on a post, made from the post (PostUtils.post2Comment) it is in the forum.
 */
public class CommentInfoBean extends ForumResultBase {

    private static final long serialVersionUID = 1L;

    /**
     * A String, while post_id is a long, so the two ids cannot be handled as one type.
     */
    private String comment_id;

    private long post_id;

    private String content;

    private List<FileInfoBean> images;

    private int floor;

    /**
     * A count kept apart from reply_info; nothing here keeps the two in step.
     */
    private long replys;

    /**
     * Null until set, so check it before iterating.
     */
    private List<ReplyInfoBean> reply_info;

    private UserInfoBean user;

    private long timestamp;

    /**
     * Defaults to false until set.
     */
    private boolean deleted;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public long getPost_id() {
        return post_id;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FileInfoBean> getImages() {
        return images;
    }

    public void setImages(List<FileInfoBean> images) {
        this.images = images;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public long getReplys() {
        return replys;
    }

    public void setReplys(long replys) {
        this.replys = replys;
    }

    public List<ReplyInfoBean> getReply_info() {
        return reply_info;
    }

    public void setReply_info(List<ReplyInfoBean> reply_info) {
        this.reply_info = reply_info;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
