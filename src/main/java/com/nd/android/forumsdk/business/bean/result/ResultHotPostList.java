/*
 * Response bean for a page of hot posts: total and count as ints, two long version markers and the
 * PostInfoBean list.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;

import java.util.List;

/**
 * 热门帖子列表bean
 * 
 */
public class ResultHotPostList extends ForumResultBase {

    private static final long serialVersionUID = -9054020506140071025L;

    /** 总数 */
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** 返回数量 */
    private int count;

    /**
     * Stored apart from total and from the list; nothing here checks it against the size of posts.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** 无帖标识 */
    private long ghost_v;

    /**
     * ghost_v and latest_v are plain longs defaulting to 0; this class neither compares nor
     * updates them.
     */
    public long getGhost_v() {
        return ghost_v;
    }

    public void setGhost_v(long ghost_v) {
        this.ghost_v = ghost_v;
    }

    /** 最大版本号 */
    private long latest_v;

    public long getLatest_v() {
        return latest_v;
    }

    public void setLatest_v(long latest_v) {
        this.latest_v = latest_v;
    }

    /** 帖子列表 */
    private List<PostInfoBean> posts;

    /**
     * Null until set, not an empty list.
     */
    public List<PostInfoBean> getPosts() {
        return posts;
    }

    public void setPosts(List<PostInfoBean> posts) {
        this.posts = posts;
    }
}
