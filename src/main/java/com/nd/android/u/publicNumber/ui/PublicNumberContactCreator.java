/*
 * Returns a new PublicNumberContactItem on every call, whatever groupType is passed, so no item
 * instance is shared between callers.
 */
package com.nd.android.u.publicNumber.ui;

import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.outInterface.IContactCreator;
import com.nd.android.u.publicNumber.ui.bean.PublicNumberContactItem;

public class PublicNumberContactCreator implements IContactCreator {

    @Override
    public RecentContactItem getRecentContactItem(int groupType) {
        return new PublicNumberContactItem();
    }
}
