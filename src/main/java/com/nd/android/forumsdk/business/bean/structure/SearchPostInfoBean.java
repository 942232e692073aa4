/*
 * Pairs a long id and a match_text string with a PostInfoBean, with getters and setters only.
 */
package com.nd.android.forumsdk.business.bean.structure;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;

public class SearchPostInfoBean {

	private long id;
	private String match_text;
	private PostInfoBean post;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	
	public String getMatch_text() {
		return match_text;
	}

	public void setMatch_text(String match_text) {
		this.match_text = match_text;
	}
	
	public PostInfoBean getPost() {
		return post;
	}

	public void setPost(PostInfoBean post) {
		this.post = post;
	}
	/**
	 * Sets match_text to an empty string so a fresh object returns non-null from getMatch_text
	 * unless setMatch_text(null) is called later.
	 */
	public SearchPostInfoBean() {
		this.match_text = "";
	}

}
