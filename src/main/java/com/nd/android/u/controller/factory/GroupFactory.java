/*
 * Maps group types to registered IGroupSupplier instances. It returns either one type's group list
 * or every supplier in ascending key order.
 */
package com.nd.android.u.controller.factory;

import android.util.SparseArray;

import com.nd.android.u.controller.innerInterface.IGroupSupplier;

import ims.outInterface.IGroup;

import java.util.ArrayList;

public enum GroupFactory {
    INSTANCE;

    private SparseArray<IGroupSupplier> mSuppliers;

    GroupFactory() {
        mSuppliers = new SparseArray<IGroupSupplier>();
    }

    public ArrayList<IGroup> getGroupList(int groupType) {
        IGroupSupplier supplier = mSuppliers.get(groupType);
        // Null means no supplier is registered for the type, which differs from an empty list that
        // a supplier might return.
        return supplier != null ? supplier.getGroupList() : null;
    }

    public void registGroupsupplier(int type, IGroupSupplier supplier) {
        // The first registration for a type wins; later ones are ignored.
        if (mSuppliers.get(type) == null) {
            mSuppliers.put(type, supplier);
        }
    }

    public ArrayList<IGroupSupplier> getAllGroupSupplier() {
        ArrayList<IGroupSupplier> list = new ArrayList<IGroupSupplier>();
        int size = mSuppliers.size();
        for (int i = 0; i < size; i++) {
            // keyAt walks keys in ascending order, so the returned list is sorted by type.
            Integer key = mSuppliers.keyAt(i);
            list.add(mSuppliers.get(key));
        }
        return list;
    }
}
