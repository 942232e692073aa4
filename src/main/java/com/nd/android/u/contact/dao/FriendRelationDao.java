/*
 * Declares the operations an implementation must supply over FriendRelation records keyed by a
 * long fid. These cover single and list inserts that return a long, update, lookup, existence and
 * delete, listing with an optional int favoriteState filter, and queries that return OapUserSimple
 * objects or Long ids instead of FriendRelation.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.FriendRelation;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.ArrayList;
import java.util.List;

public interface FriendRelationDao {
	public long insertFriendRelation(FriendRelation param);
	public long insertFriendRelation(List<FriendRelation> params);
	public void updateFriendRelation(FriendRelation relation);
	public FriendRelation searchFriendRelationByFid(long fid);
	public boolean isExists(long fid);
	public boolean deleteFriendRelation(long fid);
	/**
	 * With no arguments this overload takes no key at all, so Java tells it apart from
	 * deleteFriendRelation(long) by argument count alone.
	 */
	public boolean deleteFriendRelation();
	public List<FriendRelation> searchFriendRelation();
	public List<FriendRelation> searchFriendRelation(int favoriteState);
	public boolean addFriendRelation(List<FriendRelation> param);
	public boolean isExistsInGroup(long fid, long gid);
	public boolean deleteFriendRelationByGroup(int gid);//删除一个组时，处理组中的所有成员
	public ArrayList<OapUserSimple> getFriendList();
	public ArrayList<Long> searchFriendRelationByGender(int iGender);

}
