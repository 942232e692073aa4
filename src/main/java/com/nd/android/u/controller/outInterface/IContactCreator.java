package com.nd.android.u.controller.outInterface;

import com.nd.android.u.controller.bean.contact.RecentContactItem;

/**
 * Supplies a RecentContactItem for a given message type.
 */
public interface IContactCreator
{
    public RecentContactItem getRecentContactItem(int messageType);
}
