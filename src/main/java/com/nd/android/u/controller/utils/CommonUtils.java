/*
 * Static pass-throughs to CommUtil for generating ids and reading an id's category, plus a string
 * join that builds operation keys.
 */
package com.nd.android.u.controller.utils;

import ims.utils.CommUtil;

/**
 * Chat-side access to the generate-id helpers of the IM SDK (CommUtil holds them) plus the key that
 * marks a pending group operation in ChatGlobalVariable's feedback list.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    public static String generate() {
        return CommUtil.generate();
    }

    public static String generate(int type) {
        return CommUtil.generate(type);
    }

    public static int getCategoryFromGenerateId(String generateId) {
        return CommUtil.getCategoryFromGenerateId(generateId);
    }

    /**
     * Key of one pending operation on one group (or public number), e.g. "123_QUIT_GROUP".
     */
    public static String getGroupOperationKey(String id, String operation) {
        // Plain concatenation; a null part becomes the text null in the key.
        return id + "_" + operation;
    }
}
