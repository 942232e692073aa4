/*
 * Runs a local contact search for BaseSearchActivity. doSearch receives a SearchUserTask, reads
 * one page of up to 20 OapUserDao matches for the filtered key, and marks each match as a friend
 * or not before adding it to the task. A fresh search (getMoreflag false) clears the task's list
 * and records the total match count. A "more" search requests page pageNo + 1 and appends to what
 * is already there.
 */
package com.nd.android.u.contact.activity;

import android.os.Bundle;

import com.common.android.utils.StringUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.base.BaseSearchActivity;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.chat.SearchContract;

import java.util.List;

public class SearchUnitMemberActivity extends BaseSearchActivity{
	@Override
	public final void setTitle() {
		titleText.setText(getString(R.string.search_contact));
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance (non-null saved state) closes itself rather than trying to restore
		// an earlier search.
		if (savedInstanceState != null) {
			finish();
		}
	}
	@Override
	public final void doSearch(SearchUserTask task) {
		List<SearchContract> tempSearchList = null;
		String filestr=StringUtils.getFliteStr(task.getKey());
		if (getMoreflag) {
			tempSearchList = ContactDaoFactory.getImpl(OapUserDao.class).searchContracByKey(pageNo + 1, 20, filestr);
		}else {
			tempSearchList = ContactDaoFactory.getImpl(OapUserDao.class).searchContracByKey(0, 20, filestr);
			// Only a fresh search resets the list and total, so paged results pile up until the
			// key changes.
			task.clearList();
			final int total = ContactDaoFactory.getImpl(OapUserDao.class).getSearchContracByKeySize(filestr);
			task.setTempTotal(total);				
		}
		if (tempSearchList != null) {
			for (SearchContract contact : tempSearchList) {
				// The signed-in user's own entry counts as a friend without consulting the follow
				// list.
				if (contact.getFid() == ApplicationVariable.INSTANCE.getOapUid()) {
					contact.setIsFriend(true);
				}else {
					contact.setIsFriend(ContactCallOtherModel.WeiboEntry.NdWeiboManagerCheckUidIsMyFolling(contact.getFid()));
				}
			}				
			task.addAll(tempSearchList);
		}
	}	
}
