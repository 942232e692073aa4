/*
 * Drives the update notification on API levels below 11 with a single mutable Notification object
 * and setLatestEventInfo. init must run before the other methods. Each update changes that one
 * object and re-posts it under the caller's id.
 */
package com.nd.rj.common.incrementalupdates;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationApiLT11 implements NotificationInterface {

    public static final String TAG = NotificationApiLT11.class.getSimpleName();
    private NotificationManager mNM;
    private Notification mNotification;
    private Context mCtx;
    private String mTitle;
    private PendingIntent pi = null;

    @SuppressWarnings("deprecation")
    @Override
    public void init(Context ctx, String title, int iconId) {
        mCtx = ctx;
        mTitle = title;
        mNM = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent();
        // An empty Intent serves as the content intent passed to every setLatestEventInfo call.
        pi = PendingIntent.getActivity(mCtx.getApplicationContext(), 0,
                intent, 0);

        mNotification = new Notification();
        // Auto-cancel makes the notification disappear when it is tapped.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotification.icon = iconId;
        mNotification.contentIntent = pi;
        mNotification.setLatestEventInfo(mCtx, mTitle, "", pi);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void simpleUpdate(String msg, int notificationId) {
        mNotification.tickerText = msg;
        mNotification.setLatestEventInfo(mCtx, mTitle, msg, pi);
        mNM.notify(notificationId, mNotification);
    }

    @Override
    public void cancel(int notificationId) {
        mNM.cancel(notificationId);
    }

    @Override
    public void updateProgress(String msg, int notificationId, long max, long progress) {

        // There is no progress bar on this path: max and progress are ignored, and only the
        // message text, such as the percentage, is shown.
        simpleUpdate(msg, notificationId);
    }

    public Notification getNotification() {
        return mNotification;
    }
}
