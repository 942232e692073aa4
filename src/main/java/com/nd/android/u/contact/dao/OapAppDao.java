/*
 * Declares operations over OapApp records located by an int type together with a String key or id.
 * Insert and delete come in overloads, and both searches return Vector rather than List.
 */
package com.nd.android.u.contact.dao;

import com.product.android.commonInterface.contact.OapApp;

import java.util.List;
import java.util.Vector;

public interface OapAppDao {
	void insertOapApp(OapApp param);
	void insertOapApp(List<OapApp> params);
	boolean updateOapApp(OapApp param);
	OapApp findOapApp(int app_type,String app_key);
	boolean deleteOapApp();
	boolean deleteOapApp(int type);
	boolean deleteOapApp(int type, String appId);
	Vector<OapApp> searchOapApps(String appName);
	Vector<OapApp> searchOapAppsAll();
	/**
	 * The boxed Integer return type lets an implementation return null, so callers that unbox it
	 * must allow for that.
	 */
	Integer getOapAppVer(int type, String appKey);
	long insertOapAppInfo(OapApp app);
	Vector<OapApp> searchOapAppsDisplay();
	boolean isExists(int app_type, String app_key);
}
