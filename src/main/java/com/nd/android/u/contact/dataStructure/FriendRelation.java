/*
 * Mutable record of one friend relation: fid and fgid pair a friend with a friend group, and note
 * holds the remark. The no-argument constructor leaves every field zero or null for the setters to
 * fill.
 */
package com.nd.android.u.contact.dataStructure;

/**
 * 好友与好友分组的关系（uu_friendrelation）；备注经 getNode/setNoTe 读写。
 */
public class FriendRelation {
	private long uid;
	private long fid;
	private int fgid;
	private String note;

	public FriendRelation() {
	}

	public FriendRelation(long uid, long fid, int fgid, String note) {
		this.uid = uid;
		this.fid = fid;
		this.fgid = fgid;
		this.note = note;
	}

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public int getFgid() {
		return fgid;
	}

	public void setFgid(int fgid) {
		this.fgid = fgid;
	}

	public String getNode() {
		return note;
	}

	public void setNoTe(String note) {
		this.note = note;
	}
}
