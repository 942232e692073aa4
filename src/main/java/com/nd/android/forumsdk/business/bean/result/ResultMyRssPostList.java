/*
 * Response bean for a page of a user's RSS posts, paged by active values rather than timestamps.
 * min_active is kept for the next query. max_active is sent only with the first page, so on other
 * pages it stays at 0 unless set.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.structure.PostWithActiveBean;

import java.util.List;

/**
 * RSS用户帖子列表bean
 * 
 */
public class ResultMyRssPostList extends ForumResultBase {

    private static final long serialVersionUID = 7249463767581413404L;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** 下次查询用 */
    private long min_active;

    /**
     * Passed back when requesting the next page; the bean itself never advances it.
     */
    public long getMin_active() {
        return min_active;
    }

    public void setMin_active(long min_active) {
        this.min_active = min_active;
    }

    /** 查询到第一页时有此字段，返回rss最大active值(过滤后) */
    private long max_active;

    public long getMax_active() {
        return max_active;
    }

    public void setMax_active(long max_active) {
        this.max_active = max_active;
    }

    /** 帖子列表 */
    private List<PostWithActiveBean> posts;

    /**
     * Elements are PostWithActiveBean rather than PostInfoBean; null until set.
     */
    public List<PostWithActiveBean> getPosts() {
        return posts;
    }

    public void setPosts(List<PostWithActiveBean> posts) {
        this.posts = posts;
    }
}
