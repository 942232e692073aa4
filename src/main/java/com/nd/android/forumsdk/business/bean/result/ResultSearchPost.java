/*
 * One page of post search results: a total count and an ArrayList of SearchPostInfoBean. The posts
 * field is typed as ArrayList, so the setter only accepts that class, not any List.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.structure.SearchPostInfoBean;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of posts_search.
 */
public class ResultSearchPost extends ForumResultBase {

    private static final long serialVersionUID = 1L;

    private int total;

    private ArrayList<SearchPostInfoBean> posts;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<SearchPostInfoBean> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<SearchPostInfoBean> posts) {
        this.posts = posts;
    }
}
