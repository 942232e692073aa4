/*
 * Response bean for a page of praising users, with total, count, the max and min timestamps and
 * the PraiseUserInfoBean list.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.structure.PraiseUserInfoBean;

import java.util.List;

/**
 * 点赞用户与归属地bean
 * 
 */
public class ResultPraise extends ForumResultBase {

    private static final long serialVersionUID = 37167143120186347L;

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
     * The two timestamp accessors differ in style: max_ts is read through getMaxTs while min_ts is
     * read through getMin_ts.
     */
    public long getMaxTs() {
        return max_ts;
    }

    public void setMaxTs(long max_ts) {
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

    /** 点赞用户 */
    private List<PraiseUserInfoBean> users;

    /**
     * Null until set; count is stored separately and not checked against this list's size.
     */
    public List<PraiseUserInfoBean> getUsers() {
        return users;
    }

    public void setUsers(List<PraiseUserInfoBean> users) {
        this.users = users;
    }
}
