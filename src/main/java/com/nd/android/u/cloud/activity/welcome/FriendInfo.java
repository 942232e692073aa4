/*
 * Mutable bean with no checks: setters store what they are given. A new instance has a null name,
 * relationship 0 and uid 0, and is unselected until setIsSelect(true).
 */
package com.nd.android.u.cloud.activity.welcome;

/**
 * A person the welcome guide offers to follow: name, relationship (1 townsman, 2 schoolmate), uid,
 * and whether the user has picked them.
 */
public class FriendInfo {
	private String mName;
	private int mRelationship;
	private long mUid;
	private boolean mIsSelect;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public int getRelationship() {
		return mRelationship;
	}

	public void setRelationship(int relationship) {
		mRelationship = relationship;
	}

	public long getUid() {
		return mUid;
	}

	public void setUid(long uid) {
		mUid = uid;
	}

	public boolean isSelect() {
		return mIsSelect;
	}

	public void setIsSelect(boolean isSelect) {
		mIsSelect = isSelect;
	}
}
