/*
 * Plain holder that groups a scope, a type string, a numeric post id and the related post, reply
 * and user objects. It has getters and setters only, and no logic beyond a default for type.
 */
package com.nd.android.forumsdk.business.bean.structure;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;

public class MyReceiveAtBean {

	private ScopeInfoBean scope;
	private String type;
	/**
	 * A primitive long, so it reads as zero until setPost_id runs.
	 */
	private long post_id;
	private PostInfoBean post_info;
	private ReplyInfoBean reply_info;
	private UserInfoBean user_info;

	public ScopeInfoBean getScope() {
		return scope;
	}

	public void setScope(ScopeInfoBean scope) {
		this.scope = scope;
	}

	/**
	 * Sets type to an empty string so getType returns non-null on a fresh object; setType can
	 * still store null afterwards.
	 */
	public MyReceiveAtBean() {
		type = "";
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public long getPost_id() {
		return post_id;
	}

	public void setPost_id(long post_id) {
		this.post_id = post_id;
	}

}
