/*
 * Contract for stored app types, each identified by its typecode: insert, list, name lookup,
 * existence check, and removal of one type or all.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.OapAppType;
import java.util.Vector;

public interface OapAppTypeDao {

	public void insertOapAppType(OapAppType app);

	public String getTypenameByTypecode(String typecode);

	public Vector<OapAppType> getOapAppTypeList();

	public boolean deleteOapApp(String typecode);

	public boolean isExists(String typecode);

	public boolean deleteOapAppType();
}
