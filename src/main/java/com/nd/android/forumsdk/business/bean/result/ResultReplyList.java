/*
 * Response bean for a page of replies: total, the max and min timestamps and a ReplyInfoBean list,
 * the same shape as ResultPostList.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;

import java.util.List;

/**
 * 回帖列表bean
 * 
 */
public class ResultReplyList extends ForumResultBase {

    private static final long serialVersionUID = 5493102684834851070L;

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
     * Both timestamps default to 0 when not set.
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
    private List<ReplyInfoBean> data;

    /**
     * Null until set; elements are ReplyInfoBean, the same type PostInfoBean uses for its
     * reply_info.
     */
    public List<ReplyInfoBean> getData() {
        return data;
    }

    public void setData(List<ReplyInfoBean> data) {
        this.data = data;
    }
}
