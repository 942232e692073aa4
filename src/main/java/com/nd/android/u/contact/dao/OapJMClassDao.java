/*
 * Declares operations over OapJMClass records. Inserts, deletes, searches and existence checks
 * take the class id as an int, while getClassName and getJMClass take it as a long, and
 * getClassByGid looks a class up by a long gid.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.OapJMClass;

import java.util.List;

public interface OapJMClassDao {

	public long insertOapClass(OapJMClass param);

	public void insertOapClass(List<OapJMClass> params);

	public boolean deleteOapClass();

	public boolean deleteOapClass(int nClassId);

	public void updateOapClass(OapJMClass param);

	public OapJMClass searchOapClasss(int nClassId);

	public List<OapJMClass> searchOapClasss();

	public boolean isExists(int classId);

	public String getClassName(long nClassID);
	public OapJMClass getJMClass(long nClassID);
	public OapJMClass getClassByGid(long gid);
}
