/*
 * Combines the two parts of a combined search answer: a forum post list and a ResultSearchScope
 * for teams or communities. Each part is held by reference and stays null until its setter runs.
 */
package com.nd.schoollife.common.bean.result;

import com.nd.android.forumsdk.business.bean.result.ResultPostList;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;

/**
 * 综合搜索返回结果
 */
public class ResultSearchComplex extends SchoolLifeResultBase {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4503494068267652197L;
    private ResultPostList postList;
    private ResultSearchScope teamOrCommunityList;

    public ResultPostList getPostList() {
        return postList;
    }

    public void setPostList(ResultPostList postList) {
        this.postList = postList;
    }

    public ResultSearchScope getTeamOrCommunityList() {
        return teamOrCommunityList;
    }

    public void setTeamOrCommunityList(ResultSearchScope teamOrCommunityList) {
        this.teamOrCommunityList = teamOrCommunityList;
    }


}
