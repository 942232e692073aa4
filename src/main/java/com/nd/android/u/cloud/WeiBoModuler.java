/*
 * Asks the weibo manager to record the app's MAIN_VERSION as the user's guide version. A
 * WeiBoException becomes a printed stack trace and false, so callers get only a yes or no.
 */
package com.nd.android.u.cloud;

import com.android.u.weibo.weibo.controller.WeiBoException;
import com.nd.android.u.weibo.manager.XYWeiboManager;

/**
 * The weibo module's part of the first-login options: marks the user's guide as done on the weibo
 * server.
 */
public class WeiBoModuler {

    /**
     * Sets the user's guide_ver to this version; false when the server refuses or can't be reached.
     */
    public static boolean setVersion() {
        try {
            return XYWeiboManager.INSTANCE.setUserGuideVer(XYExtentConfig.MAIN_VERSION);
        } catch (WeiBoException e) {
            e.printStackTrace();
            return false;
        }
    }
}
