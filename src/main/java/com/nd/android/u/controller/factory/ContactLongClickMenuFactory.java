/*
 * Keeps an ordered list of long-click menu entries for recent contacts. On request it shows a
 * dialog of the entries that report themselves enabled for the given item. buildMenuItems filters
 * the registry, and getMenuItemLabels turns the filtered list into labels at matching positions.
 * The dialog's click index maps back into that same filtered list to run the chosen entry.
 */
package com.nd.android.u.controller.factory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.innerInterface.IContactLongClickMenu;

import java.util.ArrayList;
import java.util.List;

public enum ContactLongClickMenuFactory {
    INSTANCE;

    /**
     * Registration order is display order, and duplicates are kept, so an entry added twice shows
     * twice.
     */
    private List<IContactLongClickMenu> mContactListItems = new ArrayList<IContactLongClickMenu>();

    public void showMessageMenu(final Context context, final RecentContactItem item) {
        final List<IContactLongClickMenu> itemList = buildMenuItems(context, item);
        // No dialog is shown when no entry is enabled for the item.
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        String[] items = getMenuItemLabels(itemList);
        mBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int itemIndex) {
                // itemIndex refers to the filtered list: if A, B and C are registered and only A
                // and C are enabled, index 1 runs C.
                itemList.get(itemIndex).onClick(context, item);
            }
        });
        mBuilder.setNeutralButton(ResMapper.INSTANCE.OP_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.create().show();
    }

    public List<IContactLongClickMenu> buildMenuItems(Context context, RecentContactItem item) {
        List<IContactLongClickMenu> list = new ArrayList<IContactLongClickMenu>();
        // A new list is built on each call, so later changes to the registry do not alter the
        // entries of a dialog already built.
        for (IContactLongClickMenu it : mContactListItems) {
            if (it.isEnable(item)) {
                list.add(it);
            }
        }
        return list;
    }

    private String[] getMenuItemLabels(List<? extends IContactLongClickMenu> itemList) {
        final int size = itemList.size();
        String[] labels = new String[size];
        for (int i = 0; i < size; ++i) {
            labels[i] = itemList.get(i).getLabel();
        }
        return labels;
    }

    public void clearMessageMenuItem() {
        mContactListItems.clear();
    }

    public void addMessageMenuItem(IContactLongClickMenu item) {
        mContactListItems.add(item);
    }
}
