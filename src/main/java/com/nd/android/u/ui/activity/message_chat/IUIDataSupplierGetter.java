/*
 * Interface for objects that can hand out an IUIDataSupplier.
 */
package com.nd.android.u.ui.activity.message_chat;

import com.nd.android.u.controller.innerInterface.IUIDataSupplier;

public interface IUIDataSupplierGetter
{
    public IUIDataSupplier getDataSupplier();

}
