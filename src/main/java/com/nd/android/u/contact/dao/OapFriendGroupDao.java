/*
 * Declares operations over OapFriendGroup records keyed by an int fgid or looked up by a String
 * fgname. It covers single and list inserts returning long, bulk and single deletes, listing,
 * existence, and both a void updateFriendGroup and a boolean modFriendGroup.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.OapFriendGroup;

import java.util.List;

public interface OapFriendGroupDao {
	public long insertFriendGroup(OapFriendGroup param);
	public long insertFriendGroups(List<OapFriendGroup>  params);
	public boolean deleteFriendGroups();
	public boolean deleteFriendGroup(int fgid);
	public List<OapFriendGroup> searchFriendGroups();
	public OapFriendGroup searchFriendGroup(String fgname);
	public boolean isExists(int fgid);
	public void updateFriendGroup(OapFriendGroup param);
	public OapFriendGroup searchFriendGroupByFgid(int fgid);
	public boolean modFriendGroup(OapFriendGroup param);
}
