/*
 * Declares operations over OapUser records. It covers inserts of a user or friend, alone or in a
 * list, updates, deletes by uid, by list or by class relations, and lookups by uid. It also
 * declares searches that return ids, OapUserSimple or SearchContract results by department, class,
 * unit or key, with page and filter variants, count methods, and a name list per gender.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.ArrayList;
import java.util.List;

public interface OapUserDao {

	public long insertUser(OapUser param);

	/**
	 * Takes the uid as an int, while findOapUser and isExists take a long, so a long uid must be
	 * narrowed to call this.
	 */
	public boolean deleteUser(int uid);

	/**
	 * The List form returns void while the single form returns boolean, so only single deletes
	 * report a result.
	 */
	public void deleteUser(List<Integer> uids);

	public void deleteUnitRelation(int unit_id);

	public OapUser findOapUser(long uid);

	public long insertFriend(OapUser param);

	public long insertFriend(List<OapUser> params);

	public void updateUser(OapUser param);

	public void updateFriend(OapUser param);

	public boolean isExists(long uid);

	public ArrayList<Long> searchUserByDeptids(int type, String key,
			int app_unit_id);

	public ArrayList<Long> searchUserByUnitid(int app_unit_id, int dept_id);

	public ArrayList<OapUserSimple> searchUsersByDeptid(long iDeptID,
			int app_unit_id);

	public ArrayList<OapUserSimple> searchUsersByClassid(long iClassID,
			int app_unit_id);

	public ArrayList<Long> searchUserIdByKey(long CurrentUserUID, int type,
			String key);

	public List<OapUser> searchUserByID(List<Long> uidList);

	public List<OapUser> searchUserByKeyExceptSelf(long CurrentUserID,
			int gender, String key);

	public List<SearchContract> searchContracByKey(String key);

	/**
	 * Paged form of searchContracByKey(String). getSearchContracByKeySize takes the same key and
	 * returns an int, for use alongside it.
	 */
	public List<SearchContract> searchContracByKey(int pageIndex, int pageSize,
			String key);

	/**
	 * Takes an int searchFilterIndicator and a list of Long ids together with the page index and
	 * key, but no page size, unlike the paged searchContracByKey.
	 */
	public List<SearchContract> searchFilterContracByKey(
			int searchFilterIndicator, int pageIndex, String key,
			ArrayList<Long> uiList);

	public void deleteUserByFid(List<OapJMClassRelation> mlist);

	public List<SearchContract> getUsersByKey(String key);

	public long getUidByName(String key);

	public int getSearchContracByKeySize(String key);

	public int getsearchContractSize();

	/**
	 * The list overload returns an int, while insertUser(OapUser) returns a long.
	 */
	public int insertUser(List<OapUser> mlistUser);

	public ArrayList<String> getHundredUserNameByGender(int gender);

}
