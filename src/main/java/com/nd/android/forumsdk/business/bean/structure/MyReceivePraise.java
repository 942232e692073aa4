/*
 * Plain holder pairing a long post_time with a PostInfoBean, a UserInfoBean and a from_string
 * text, where only from_string gets a default.
 */
package com.nd.android.forumsdk.business.bean.structure;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;

public class MyReceivePraise {

	private long post_time;
	private PostInfoBean post_info;
	private UserInfoBean user_info;
	private String from_string;
	
	public String getFrom_string() {
		return from_string;
	}

	public void setFrom_string(String from_string) {
		this.from_string = from_string;
	}

	/**
	 * Starts from_string as an empty string rather than null, while post_time starts at zero and
	 * the two object fields stay null.
	 */
	public MyReceivePraise(){
		from_string="";
	}
	

	public long getPost_time() {
		return post_time;
	}

	public void setPost_time(long post_time) {
		this.post_time = post_time;
	}

	public PostInfoBean getPost_info() {
		return post_info;
	}

	public void setPost_info(PostInfoBean post_info) {
		this.post_info = post_info;
	}

	public UserInfoBean getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInfoBean user_info) {
		this.user_info = user_info;
	}

}
