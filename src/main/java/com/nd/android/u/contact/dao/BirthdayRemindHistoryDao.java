/*
 * History store for reminders: lists are inserted whole and read back one page at a time, starting
 * at startPos and pageCount rows long.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.BirthdayRemindUser;
import java.util.List;

public interface BirthdayRemindHistoryDao {

	public void insertList(List<BirthdayRemindUser> list);

	public List<BirthdayRemindUser> getHistoryList(int startPos, int pageCount);
}
