/*
 * Carries one page of post comments: the total count, the max_ts and min_ts values and the comment
 * list, each set and read through plain accessors. Unlike most result beans here it extends
 * ForumResultBase, and CommentInfoBean resolves from this same package.
 */
package com.nd.schoollife.common.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;

import java.util.ArrayList;

/**
 * 帖子评论(回复)列表返回值
 */
public class ResultCommentList extends ForumResultBase {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -6128471714143536252L;

    /**
     * 总数量
     */
    private int total;

    /**
     * 当前返回数据的最大时标
     */
    private long max_ts;

    /**
     * 当前返回数据的最小时标
     */
    private long min_ts;

    /**
     * 评论数据
     */
    private ArrayList<CommentInfoBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getMax_ts() {
        return max_ts;
    }

    public void setMax_ts(long max_ts) {
        this.max_ts = max_ts;
    }

    public long getMin_ts() {
        return min_ts;
    }

    public void setMin_ts(long min_ts) {
        this.min_ts = min_ts;
    }


    public ArrayList<CommentInfoBean> getData() {
        return data;
    }

    /**
     * Keeps the passed list itself, not a copy; getData returns null until this is called.
     */
    public void setData(ArrayList<CommentInfoBean> data) {
        this.data = data;
    }

}
