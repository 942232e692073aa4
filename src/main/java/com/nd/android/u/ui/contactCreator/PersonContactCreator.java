/*
 * Supplies a new PersonContactItem as the recent-contact entry, whatever type value
 * getRecentContactItem is given.
 */
package com.nd.android.u.ui.contactCreator;

import com.nd.android.u.bean4xy.PersonContactItem;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.outInterface.IContactCreator;

public class PersonContactCreator implements IContactCreator {
	@Override
	public RecentContactItem getRecentContactItem(int type) {
		return new PersonContactItem();
	}
}
