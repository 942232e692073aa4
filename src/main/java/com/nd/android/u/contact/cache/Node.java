/*
 * Value key whose equality and hash use both fid and classId, so two Nodes built from the same
 * pair find the same entry.
 */
package com.nd.android.u.contact.cache;

/**
 * 课程名缓存的键：成员id与班级id
 */
class Node {
	private final long fid;
	private final int classId;

	Node(long fid, int classId) {
		this.fid = fid;
		this.classId = classId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Node)) {
			return false;
		}
		Node n = (Node) o;
		return fid == n.fid && classId == n.classId;
	}

	@Override
	public int hashCode() {
		// For example, fid 5 and classId 2 give 31*5+2 = 157.
		return 31 * (int) (fid ^ (fid >>> 32)) + classId;
	}
}
