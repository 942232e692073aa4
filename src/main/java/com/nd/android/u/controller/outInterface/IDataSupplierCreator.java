package com.nd.android.u.controller.outInterface;

import com.nd.android.u.controller.innerInterface.IUIDataSupplier;

/**
 * Supplies an IUIDataSupplier chosen from a type, typeId, flag and sessionId.
 */
public interface IDataSupplierCreator
{
    public IUIDataSupplier getDataSupplier(int type, long typeId, int flag, String sessionId);
}
