/*
 * Mutable record that ties a member id to a split class with a userver number, filled only through
 * setters. OapClassRelation converts it and copies classid and fid but not userver.
 */
package com.nd.android.u.contact.dataStructure;

/**
 * 班级与成员的关系（uu_jmclassrelation）
 */
public class OapJMClassRelation {
	private int classid;
	private long fid;
	private int userver;

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public int getUserver() {
		return userver;
	}

	public void setUserver(int userver) {
		this.userver = userver;
	}
}
