/*
 * Resolves a RecentContactItem for a source type through creators registered per integer type.
 * When no creator is registered for the type, or the registered one returns null, it falls back to
 * a single default creator. Registration has to happen before lookup for the type-specific path to
 * apply.
 */
package com.nd.android.u.controller.factory;

import android.util.SparseArray;

import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.outInterface.IContactCreator;

public enum ContactFactory {
    INSTANCE;

    /**
     * Created lazily on the first registration, so lookups made before any registration go
     * straight to the default creator.
     */
    private SparseArray<IContactCreator> mCreatorArray;
    private IContactCreator mDefaultContactCreator;

    public void setDefaultMessageCreator(IContactCreator creator) {
        mDefaultContactCreator = creator;
    }

    public RecentContactItem getRecentContactItem(int from) {
        RecentContactItem item = null;
        if (mCreatorArray != null) {
            IContactCreator creator = mCreatorArray.get(from);
            if (creator != null) {
                item = creator.getRecentContactItem(from);
            }
        }
        // Also reached when the registered creator returned null, not only when no creator is
        // registered for the type.
        if (item == null && mDefaultContactCreator != null) {
            item = mDefaultContactCreator.getRecentContactItem(from);
        }
        return item;
    }

    public void registContactCreator(int type, IContactCreator creator) {
        if (mCreatorArray == null) {
            mCreatorArray = new SparseArray<IContactCreator>();
        }
        // The first registration for a type wins; later registrations for the same type are
        // ignored silently.
        if (mCreatorArray.get(type) == null) {
            mCreatorArray.put(type, creator);
        }
    }
}
