/*
 * Declares operations over OapGroupRelation records pairing a long gid with a long uid. It covers
 * inserts of one or a list, deletes by gid, by pair or all, update, existence by pair, and a
 * search by gid with an int iTemp.
 */
package com.nd.android.u.contact.dao;

import com.product.android.commonInterface.contact.OapGroupRelation;

import java.util.List;

public interface OapGroupRelationDao {

	public long insertGroupRelation(OapGroupRelation param);

	public long insertGroupRelation(List<OapGroupRelation>  params);

	public boolean deleteGroupRelation(long gid);

	public boolean deleteGroupRelations();

	public boolean deleteGroupRelation(long gid, long uid);

	public boolean updateGroupRelation(OapGroupRelation param);

	public List<OapGroupRelation> searchGroupRelations(long gid, int iTemp);

	public boolean isExists(long gid, long uid);
}
