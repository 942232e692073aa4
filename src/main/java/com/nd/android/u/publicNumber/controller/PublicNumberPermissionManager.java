/*
 * Saves, reads and removes a per-user integer setting for each public number through ConfigHelper.
 * The key is getOapUid(), a hyphen and the group key; for example, uid 1001 and key "abc" give
 * "1001-abc".
 */
package com.nd.android.u.publicNumber.controller;

import com.common.android.utils.ConfigHelper;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;

/**
 * function:
 * 公共号权限管理
 */
public final class PublicNumberPermissionManager {
    public static void saveFixPspGroupSetType(String groupKey, int iPermission) {
        ConfigHelper.saveGroupSetType(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() + "-" + groupKey, iPermission);
    }

    public static int getFixPspGroupSetType(String groupKey) {
        // Returns 1 when no value is saved, which the message handlers treat as allowing delivery.
        int setgrouptype = 1;
        setgrouptype = ConfigHelper.getGroupSetType(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() + "-" + groupKey, setgrouptype);
        return setgrouptype;
    }

    public static void removeFixPspGroupSetType(String groupKey) {
        ConfigHelper.removeGroupSetKey(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() + "-" + groupKey);
    }
}
