/*
 * Provides the title and the query for the friend search screen built on BaseSearchActivity.
 * doSearch reads contacts that match the filtered key from the user DAO, 20 per request, and adds
 * them to the task's list. Each result gets a friend flag: true when it is the logged-in user's
 * own id, otherwise the value returned by
 * ContactCallOtherModel.WeiboEntry.NdWeiboManagerCheckUidIsMyFolling.
 */
package com.nd.android.u.contact.activity;

import com.common.android.utils.StringUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.base.BaseSearchActivity;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.chat.SearchContract;

import java.util.List;

public class SearchMyFriendActivity extends BaseSearchActivity {
	@Override
	public final void setTitle() {
		titleText.setText(getString(R.string.search_my_friend));
	}

	@Override
	public final void doSearch(SearchUserTask searchUserTask) {
		String key = searchUserTask.getKey();
		String filestr = StringUtils.getFliteStr(key);

		List<SearchContract> searcontractList;

		// When getMoreflag is set, the page at pageNo + 1 is appended to the existing list.
		// Otherwise the request starts at index 0, the list is cleared first, and the total match
		// count is read again.
		if (getMoreflag) {
			searcontractList = ContactDaoFactory.getImpl(OapUserDao.class).searchContracByKey(pageNo + 1, 20, filestr);
		} else {
			searcontractList = ContactDaoFactory.getImpl(OapUserDao.class).searchContracByKey(0, 20, filestr);
			searchUserTask.clearList();

			int total = ContactDaoFactory.getImpl(OapUserDao.class).getSearchContracByKeySize(filestr);

			searchUserTask.setTempTotal(total);
		}

		if (searcontractList != null) {
			for (SearchContract c : searcontractList) {
				// The logged-in user's own entry is always flagged as a friend without calling the
				// follow check.
				if (c.getFid() == ApplicationVariable.INSTANCE.getOapUid()) {
					c.setIsFriend(true);
				} else {
					c.setIsFriend(ContactCallOtherModel.WeiboEntry.NdWeiboManagerCheckUidIsMyFolling(c.getFid()));
				}
			}
			searchUserTask.addAll(searcontractList);
		}
	}
}
