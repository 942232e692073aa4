/*
 * Drives the update notification through NotificationCompat.Builder on API 11 and later. init must
 * run first, because it creates the builder and manager that every other method reuses. Each
 * update rebuilds the notification from the same builder under the caller's id.
 */
package com.nd.rj.common.incrementalupdates;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class NotificationApiGT10 implements NotificationInterface {
    private NotificationManager mNM;
    private NotificationCompat.Builder mBuilder;
    private String mTitle;

    @Override
    public void init(Context ctx, String title, int iconId) {
        mTitle = title;
        mNM = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(ctx);
        // The icon is looked up by the name update_icon, so the iconId argument is not used here.
        mBuilder.setContentTitle(mTitle).setSmallIcon(
                ResourceUtil.getDrawableId(ctx, "update_icon"));
    }

    @Override
    public void simpleUpdate(String msg, int notificationId) {
        mBuilder.setContentText(msg);
        mBuilder.setTicker(msg);
        mNM.notify(notificationId, mBuilder.build());
    }

    @Override
    public void cancel(int notificationId) {
        mNM.cancel(notificationId);
    }

    @Override
    public void updateProgress(String msg, int notificationId, long max, long progress) {
        // Byte counts are narrowed to int for setProgress, and the bar is determinate.
        mBuilder.setProgress((int) max, (int) progress, false).setContentText(
                msg);
        mNM.notify(notificationId, mBuilder.build());
    }

    public NotificationCompat.Builder getBuilder() {
        return mBuilder;
    }
}
