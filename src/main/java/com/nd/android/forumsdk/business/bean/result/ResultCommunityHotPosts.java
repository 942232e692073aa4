/*
 * Hot posts of a community: a total plus a list of PostInfoBean. Nothing ties total to the list's
 * size, since both are set separately.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import java.util.List;

/**
 * Hot posts of a community (posts_community_hot).
 */
public class ResultCommunityHotPosts extends ForumResultBase {

    private static final long serialVersionUID = 1L;

    private int total;

    private List<PostInfoBean> posts;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<PostInfoBean> getPosts() {
        return posts;
    }

    public void setPosts(List<PostInfoBean> posts) {
        this.posts = posts;
    }
}
