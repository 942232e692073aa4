/*
 * Declares four operations over NewFans records: delete all, insert one, query the newest, and
 * delete by long id.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.NewFans;

public interface NewFansDao {
	void deleteAll();
	void insertFans(NewFans fansInfo);
	NewFans queryNewestFans();
	void deleteFans(long id);
}
