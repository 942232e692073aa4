/*
 * Response bean for a page of posts: the total, the max and min timestamps and the PostInfoBean
 * list. Unlike the news and hot lists, it has no count field.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;

import java.util.List;

/**
 * 帖子列表bean
 * 
 */
public class ResultPostList extends ForumResultBase {

    private static final long serialVersionUID = -6402555416327712132L;

    /** 总数 */
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** 最大时间戳 */
    private long max_ts;

    /**
     * Both timestamps default to 0 on a fresh bean, which a caller cannot tell apart from a real
     * 0.
     */
    public long getMax_ts() {
        return max_ts;
    }

    public void setMax_ts(long max_ts) {
        this.max_ts = max_ts;
    }

    /** 最小时间戳 */
    private long min_ts;

    public long getMin_ts() {
        return min_ts;
    }

    public void setMin_ts(long min_ts) {
        this.min_ts = min_ts;
    }

    /** 帖子列表 */
    private List<PostInfoBean> data;

    /**
     * Null until set, not an empty list.
     */
    public List<PostInfoBean> getData() {
        return data;
    }

    public void setData(List<PostInfoBean> data) {
        this.data = data;
    }
}
