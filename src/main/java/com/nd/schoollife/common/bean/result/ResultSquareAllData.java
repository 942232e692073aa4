/*
 * Gathers everything the square shows in one result: banners, posts, communities and teams, each a
 * list set and read by plain accessors.
 */
package com.nd.schoollife.common.bean.result;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.structure.BannerItemBean;

import java.util.List;

/**
 * 广场的全数据，包含返回值base，支持序列化
 */
public class ResultSquareAllData extends SchoolLifeResultBase {

    private static final long serialVersionUID = 3015922166914670118L;

    private List<BannerItemBean> banner;

    private List<PostInfoBean> posts;

    private List<CommunityInfoBean> communities;

    private List<TeamInfoBean> teams;


    /**
     * Returns the live list, so changes made through it or through addBanner are seen by both.
     */
    public List<BannerItemBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerItemBean> banner) {
        this.banner = banner;
    }

    /**
     * Inserts the banner at the front and shifts the rest: [A, B] becomes [C, A, B]. setBanner
     * must first supply a modifiable list, or this call fails with NullPointerException or
     * UnsupportedOperationException.
     */
    public void addBanner(BannerItemBean bean) {
        banner.add(0, bean);
    }

    public List<PostInfoBean> getPosts() {
        return posts;
    }

    public void setPosts(List<PostInfoBean> posts) {
        this.posts = posts;
    }

    public List<CommunityInfoBean> getCommunities() {
        return communities;
    }

    public void setCommunities(List<CommunityInfoBean> communities) {
        this.communities = communities;
    }

    public List<TeamInfoBean> getTeams() {
        return teams;
    }

    public void setTeams(List<TeamInfoBean> teams) {
        this.teams = teams;
    }
}
