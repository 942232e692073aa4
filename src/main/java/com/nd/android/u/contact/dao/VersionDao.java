/*
 * Contract for one stored version record; find, update and delete take no key.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.VersionInfo;

public interface VersionDao {

	public VersionInfo findVersion();

	public long insertVersion(VersionInfo cache);

	public boolean updateVersion(VersionInfo cache);

	public boolean deletVersion();
}
