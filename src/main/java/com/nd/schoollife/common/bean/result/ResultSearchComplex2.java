/*
 * Groups the three parts of a combined search (posts, teams and communities), each a full result
 * object of its own. Any part is null if its setter was never called, so readers must check each
 * one separately. The serialVersionUID value matches ResultSearchComplex and ResultSearchScope,
 * but Java serialization compares it only within one class, so the match has no effect.
 */
package com.nd.schoollife.common.bean.result;

import com.nd.android.forumsdk.business.bean.result.ResultSearchPost;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;

/**
 * 综合搜索返回结果
 */
public class ResultSearchComplex2 extends SchoolLifeResultBase {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4503494068267652197L;
    private ResultSearchPost postList;// 帖子搜索
    private ResultTeamInfoList teamList;// 小组搜索
    private ResultCommunityInfoList communityList;// 兴趣社区

    public ResultSearchPost getPostList() {
        return postList;
    }

    public void setPostList(ResultSearchPost postList) {
        this.postList = postList;
    }

    public ResultTeamInfoList getTeamList() {
        return teamList;
    }

    public void setTeamList(ResultTeamInfoList teamList) {
        this.teamList = teamList;
    }

    public ResultCommunityInfoList getCommunityList() {
        return communityList;
    }

    public void setCommunityList(ResultCommunityInfoList communityList) {
        this.communityList = communityList;
    }
}
