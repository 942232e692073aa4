/*
 * Keeps an ordered registry of long-click menu entries for chat messages and shows those enabled
 * for a given message. They appear either in a built-in list dialog or through a caller-supplied
 * IChatListLongClickOperation. The two overloads that take a message filter the registry with
 * buildMenuItems, then hand the result to the dialog overload or the operation overload. Labels
 * and click indices share the positions of that filtered list.
 */
package com.nd.android.u.controller.factory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.innerInterface.IChatListLongClickMenu;
import com.nd.android.u.controller.innerInterface.IChatListLongClickOperation;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

import java.util.ArrayList;
import java.util.List;

public final class MessageLongClickMenuFactory {

    /**
     * Created on the first getInstance call. The second null check inside the lock stops a thread
     * that waited on the lock from replacing an instance another thread has just built.
     */
    private static MessageLongClickMenuFactory sInstance = null;
    /**
     * Registration order is menu order, and duplicates are not filtered out.
     */
    private List<IChatListLongClickMenu> mMessageListItems = new ArrayList<IChatListLongClickMenu>();

    public static MessageLongClickMenuFactory getInstance() {
        if (sInstance == null) {
            synchronized (MessageLongClickMenuFactory.class) {
                if (sInstance == null) {
                    sInstance = new MessageLongClickMenuFactory();
                }
            }
        }
        return sInstance;
    }

    public void show(Context context, IMessageDisplay msg) {
        show(context, buildMenuItems(context, msg));
    }

    public void show(Context context, IMessageDisplay msg, IChatListLongClickOperation operation) {
        // The list is passed to the operation even when it is empty; the operation decides what to
        // show.
        show(buildMenuItems(context, msg), operation);
    }

    public void show(final Context context, final List<IChatListLongClickMenu> itemList) {
        // With a null or empty list no dialog is shown.
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        String[] items = getMenuItemLabels(itemList);
        mBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int itemIndex) {
                // itemIndex indexes the filtered list: with A, B and C registered and only B
                // enabled, index 0 runs B.
                itemList.get(itemIndex).onClick(context);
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

    public void show(List<IChatListLongClickMenu> itemList, IChatListLongClickOperation operation) {
        // operation has to be non-null.
        operation.show(itemList);
    }

    public List<IChatListLongClickMenu> buildMenuItems(Context context, IMessageDisplay msg) {
        List<IChatListLongClickMenu> list = new ArrayList<IChatListLongClickMenu>();
        // Each call returns a fresh list, so later clearMenuItem or addMenuItem calls do not
        // change a dialog already built.
        for (IChatListLongClickMenu it : mMessageListItems) {
            if (it.isEnable(msg)) {
                list.add(it);
            }
        }
        return list;
    }

    private String[] getMenuItemLabels(List<? extends IChatListLongClickMenu> itemList) {
        final int size = itemList.size();
        String[] labels = new String[size];
        for (int i = 0; i < size; ++i) {
            labels[i] = itemList.get(i).getLabel();
        }
        return labels;
    }

    public void clearMenuItem() {
        mMessageListItems.clear();
    }

    public void addMenuItem(IChatListLongClickMenu item) {
        mMessageListItems.add(item);
    }

}
