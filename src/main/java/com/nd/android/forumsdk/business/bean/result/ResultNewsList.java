/*
 * Response bean for a page of news items, with total, count, the max and min timestamps of the
 * page and the NewsInfoBean list.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;

import java.util.List;

/**
 * 新闻（新闻订阅，我的新闻）列表
 * 
 */
public class ResultNewsList extends ForumResultBase {

    private static final long serialVersionUID = -6825844012157116926L;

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

    /** 最大时间戳 */
    private long max_ts;

    /**
     * Accessors here use camel case (getMaxTs, getMinTs), while ResultPostList exposes the same
     * fields as getMax_ts and getMin_ts.
     */
    public long getMaxTs() {
        return max_ts;
    }

    public void setMaxTs(long max_ts) {
        this.max_ts = max_ts;
    }

    /** 最小时间戳 */
    private long min_ts;

    public long getMinTs() {
        return min_ts;
    }

    public void setMinTs(long min_ts) {
        this.min_ts = min_ts;
    }

    /** 帖子列表 */
    private List<NewsInfoBean> data;

    /**
     * Null until set; each element is a full NewsInfoBean, which itself extends ForumResultBase.
     */
    public List<NewsInfoBean> getData() {
        return data;
    }

    public void setData(List<NewsInfoBean> data) {
        this.data = data;
    }
}
