/*
 * Plain holder grouping two PostInfoBean references, to_post_info and post_info, with a
 * ReplyInfoBean and a UserInfoBean; there is no constructor, so every field starts null.
 */
package com.nd.android.forumsdk.business.bean.structure;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;

public class MyReceiveCommentBean {

	/**
	 * Kept apart from post_info below so that the two PostInfoBean values can differ; each is set
	 * on its own.
	 */
	private PostInfoBean to_post_info;
	private PostInfoBean post_info;
	private ReplyInfoBean reply_info;
	private UserInfoBean user_info;

	public PostInfoBean getTo_post_info() {
		return to_post_info;
	}

	public void setTo_post_info(PostInfoBean to_post_info) {
		this.to_post_info = to_post_info;
	}

	public PostInfoBean getPost_info() {
		return post_info;
	}

	public void setPost_info(PostInfoBean post_info) {
		this.post_info = post_info;
	}

	public ReplyInfoBean getReply_info() {
		return reply_info;
	}

	public void setReply_info(ReplyInfoBean reply_info) {
		this.reply_info = reply_info;
	}

	public UserInfoBean getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInfoBean user_info) {
		this.user_info = user_info;
	}

}
