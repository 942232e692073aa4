/*
 * Declares operations over OapJMClassRelation records: inserts of one or a list, updates, searches
 * that are unfiltered, by long class id, by int type or by type and page index, a count per type,
 * deletes, and existence checks.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.product.android.commonInterface.contact.OapUser;

import java.util.List;

public interface OapJMClassRelationDao {
	public long insertClassRelation(OapJMClassRelation param);

	public void updateClassRelation(OapJMClassRelation param);

	/**
	 * This overload takes an OapUser instead of an OapJMClassRelation, so overload resolution
	 * follows the argument's declared type.
	 */
	public void updateClassRelation(OapUser param);

	/**
	 * A long argument selects this overload. An int argument selects searchClassRelation(int type)
	 * instead, so the argument's type decides whether class id or type is used.
	 */
	public List<OapJMClassRelation> searchClassRelation(long nClassID);

	public List<OapJMClassRelation> searchClassRelation();

	public List<OapJMClassRelation> searchClassRelation(int type);

	public List<OapJMClassRelation> searchClassRelation(int type, int pageIndex);

	public int getCountClassRelationByType(int type);

	public long insertClassRelation(List<OapJMClassRelation> params);

	public boolean deleteClassRelation();

	public boolean deleteClassRelation(int nClassId);

	public boolean isExists(long uid);

	public boolean isExists(int type, long uid, int classId);

	/**
	 * The list form returns void while the single-int deleteClassRelation returns boolean, so only
	 * single deletes report a result.
	 */
	public void deleteClassRelation(List<Integer> params);
}
