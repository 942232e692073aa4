/*
 * Supplies an IUIDataSupplier for a message type. A creator registered for that type takes
 * precedence; otherwise one of the built-in suppliers is built from the sender id, group type or
 * string parameter. A type with no registered creator and no matching case yields null.
 */
package com.nd.android.u.controller.factory;

import android.util.SparseArray;

import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.dataSupplier.AppDataSupplier;
import com.nd.android.u.controller.dataSupplier.GroupDataSupplier;
import com.nd.android.u.controller.dataSupplier.PersonDataSupplier;
import com.nd.android.u.controller.dataSupplier.SystemDataSupplier;
import com.nd.android.u.controller.innerInterface.IUIDataSupplier;
import com.nd.android.u.controller.outInterface.IDataSupplierCreator;

public enum DataSupplierFactory {
    INSTANCE;

    /**
     * Static and created eagerly, so registrations are shared by every call on the single enum
     * instance.
     */
    private static SparseArray<IDataSupplierCreator> mCreatorMap = new SparseArray<IDataSupplierCreator>();

    public IUIDataSupplier getDataSupplier(int messageType, long from, int groupType, String sParam) {
        IUIDataSupplier ret = null;
        if (mCreatorMap != null) {
            IDataSupplierCreator creator = mCreatorMap.get(messageType);
            if (creator != null) {
                // Returns the creator's result directly, even when it is null, without falling
                // back to the built-in suppliers.
                return creator.getDataSupplier(messageType, from, groupType, sParam);
            }
        }
        // 0: person, 1: group, 2: system, 3: app
        switch (messageType) {
            case ChatConst.LocalMessageType.PERSON:
                ret = new PersonDataSupplier(from);
                break;
            case ChatConst.LocalMessageType.GROUP:
                ret = new GroupDataSupplier(from, groupType);
                break;
            case ChatConst.LocalMessageType.SYSTEM:
                // The system supplier ignores the sender and is always built with id 0.
                ret = new SystemDataSupplier(0L);
                break;
            case ChatConst.LocalMessageType.APP:
                // The long sender is narrowed to int here, so values outside int range lose their
                // high bits.
                ret = new AppDataSupplier((int) from, sParam);
                break;
        }
        return ret;
    }

    public void registDataSupplier(int messageType, IDataSupplierCreator creator) {
        // Only the first creator for a type is kept; a duplicate is logged as an error and
        // dropped.
        if (mCreatorMap.get(messageType) == null) {
            mCreatorMap.put(messageType, creator);
        } else {
            LogUtils.e("CHAT", "creator type exist:" + messageType);
        }
    }
}
