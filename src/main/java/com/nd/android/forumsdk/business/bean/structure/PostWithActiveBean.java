/*
 * Pairs a PostInfoBean with a long active value; active starts at zero and post stays null until
 * their setters run.
 */
package com.nd.android.forumsdk.business.bean.structure;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;

/**
 * 热门帖子
 */
public class PostWithActiveBean {

	private long active;
	private PostInfoBean post;

	public long getActive() {
		return active;
	}

	public void setActive(long active) {
		this.active = active;
	}

	public PostInfoBean getPost() {
		return post;
	}

	public void setPost(PostInfoBean post) {
		this.post = post;
	}

}
