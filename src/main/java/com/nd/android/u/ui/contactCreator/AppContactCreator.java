/*
 * Supplies a new AppContactItem as the recent-contact entry, whatever type value
 * getRecentContactItem is given.
 */
package com.nd.android.u.ui.contactCreator;

import com.nd.android.u.bean4xy.AppContactItem;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.outInterface.IContactCreator;

public class AppContactCreator implements IContactCreator {
	@Override
	public RecentContactItem getRecentContactItem(int type) {
		return new AppContactItem();
	}
}
