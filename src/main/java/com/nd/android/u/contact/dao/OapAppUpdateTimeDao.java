/*
 * Contract for update-time records keyed by the pair of app id and code; every lookup, check and
 * delete takes both.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.OapAppUpdateTime;

public interface OapAppUpdateTimeDao {

	public boolean deleteOapAppUpdateTime(int appId, String code);

	public OapAppUpdateTime findOapAppUpdateTime(int appId, String code);

	public long insertOapAppUpdateTime(OapAppUpdateTime app);

	public boolean isExists(int appId, String code);

	public void updateOapAppUpdateTime(OapAppUpdateTime app);
}
