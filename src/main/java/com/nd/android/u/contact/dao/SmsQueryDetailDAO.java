/*
 * Contract for the per-receiver delivery rows of one sent SMS: read by user and smsid, and
 * inserted as a list under a single smsid.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.SmsQueryDetailBean;

import java.util.List;

public interface SmsQueryDetailDAO {

	public List<SmsQueryDetailBean> findSmsQueryDetail(long uid, String smsid);

	public void insertSmsQueryDetailList(List<SmsQueryDetailBean> list, String smsid);
}
