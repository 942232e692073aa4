/*
 * A getter/setter bean that pairs the organization, class and user version counters with the
 * skeleton list of one snapshot.
 */
package com.nd.android.u.contact.dataStructure;

import java.util.List;

/**
 * 组织、班级、用户的版本号，以及快照里的骨架列表
 */
public class VersionInfo {
	private int orgver;
	private int classver;
	private int userver;
	/**
	 * Stored by reference and null until setSkeletons is called.
	 */
	private List<Skeleton> skeletons;

	public int getOrgver() {
		return orgver;
	}

	public void setOrgver(int orgver) {
		this.orgver = orgver;
	}

	public int getClassver() {
		return classver;
	}

	public void setClassver(int classver) {
		this.classver = classver;
	}

	public int getUserver() {
		return userver;
	}

	public void setUserver(int userver) {
		this.userver = userver;
	}

	public List<Skeleton> getSkeletons() {
		return skeletons;
	}

	public void setSkeletons(List<Skeleton> skeletons) {
		this.skeletons = skeletons;
	}
}
