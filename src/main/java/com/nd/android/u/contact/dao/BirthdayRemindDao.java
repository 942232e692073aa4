/*
 * Lists the operations a birthday-reminder store must offer. Days and bounds are passed as
 * strings, in whatever form the implementation stores them.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.BirthdayRemindUser;
import java.util.List;

public interface BirthdayRemindDao {

	public void insertList(List<BirthdayRemindUser> list);

	public List<BirthdayRemindUser> getBirthdayRemindOrcDay(String opertor, String day);

	public boolean deleteBefDay(String beforeday);

	public List<BirthdayRemindUser> getLoveBirthdayRemindOrcDay(String max, String min);

	public void updateMindState(String nodindtoday, String indtoday);
}
