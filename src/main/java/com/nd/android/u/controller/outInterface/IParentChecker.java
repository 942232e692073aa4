package com.nd.android.u.controller.outInterface;

import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

/**
 * Maps between parent and son message types: a message's parent type, a contact's parent id, the
 * son types of a parent, and a test for parent types.
 */
public interface IParentChecker
{
    public int getParentType(IMessageDisplay displayMessage);

    public String getParentId(RecentContactItem contactItem);

    public int[] getSonType(int parentType);

    public boolean isParentType(int sontype);
}
