/*
 * Response bean for a batch team-info lookup. Failures come back as a long array with a separate
 * fail_count, and found teams as a list with a separate succ_count. The counts are stored
 * independently, so nothing here keeps them equal to the array or list lengths.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.structure.GetTeamInfoSuccListBean;

import java.util.ArrayList;

/**
 * 获取小队相关信息List bean
 * 
 */
public class ResultGetTeamInfo extends ForumResultBase {

    private static final long serialVersionUID = 6022171252304247442L;

    private int fail_count;

    public int getFail_count() {
        return fail_count;
    }

    public void setFail_count(int fail_count) {
        this.fail_count = fail_count;
    }

    private long[] fail_list;

    /**
     * Returns the stored array itself, null until set.
     */
    public long[] getFail_list() {
        return fail_list;
    }

    public void setFail_list(long[] fail_list) {
        this.fail_list = fail_list;
    }

    private int succ_count;

    public int getSucc_count() {
        return succ_count;
    }

    public void setSucc_count(int succ_count) {
        this.succ_count = succ_count;
    }

    private ArrayList<GetTeamInfoSuccListBean> succ_list;

    /**
     * Null until set; typed as ArrayList rather than List, so the setter accepts only that class.
     */
    public ArrayList<GetTeamInfoSuccListBean> getSucc_list() {
        return succ_list;
    }

    public void setSucc_list(ArrayList<GetTeamInfoSuccListBean> succ_list) {
        this.succ_list = succ_list;
    }
}
