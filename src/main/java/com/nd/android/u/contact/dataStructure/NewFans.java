/*
 * Plain holder for one follower record, with the follower id and the follow time as a long, both
 * set through setters.
 */
package com.nd.android.u.contact.dataStructure;

/**
 * 新粉丝记录（uu_newfans）：关注者id与关注时间
 */
public class NewFans {
	private long fid;
	private long time;

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
