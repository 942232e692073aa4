/*
 * Contract for stored class records identified by classId. It offers single and list inserts,
 * deletes, lookups by class or uid, the course classes of a user, and the largest update time.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.OapClass;
import java.util.List;

public interface OapClassDao {

	public boolean deleteOapClass(int classId);

	public boolean deleteOapClass();

	public long insertOapClass(OapClass oapClass);

	public boolean isExists(int classId);

	public List<OapClass> searchOapClasss();

	public List<String> getCourseClasses(long myoapid);

	public void updateOapClass(OapClass oapClass);

	public void insertOapClass(List<OapClass> oapClassList);

	public int getMaxUpdatetime();

	public OapClass searchOapClasss(int classId);

	public String getClassName(long uid);
}
