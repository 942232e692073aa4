/*
 * Plain holder of a ranked user's id and name; the setters store any value without checks.
 */
package com.nd.android.u.tast.experience.bean;

/**
 * 成就展示中的一位用户(排名)
 */
public class RangeBean {
	private long id;

	private String name;

	public long getId() {
		return id;
	}

	public void setId(long _id) {
		id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}
}
