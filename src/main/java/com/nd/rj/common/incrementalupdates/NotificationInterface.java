/*
 * Notification callbacks for download progress: init once with a title and icon, then update, show
 * progress or cancel by notification id.
 */
package com.nd.rj.common.incrementalupdates;

import android.content.Context;

/**
 * 升级下载进度的通知栏显示
 */
public interface NotificationInterface {
    void init(Context ctx, String title, int iconId);

    void simpleUpdate(String msg, int notificationId);

    void cancel(int notificationId);

    void updateProgress(String msg, int notificationId, long max, long progress);
}
