/*
 * Posts and clears one status-bar notification under a fixed id. showNotifyOnBar builds a custom
 * view with the message and an indeterminate progress bar, and opens the given Intent on tap.
 * clearNotify cancels the same id. Because the id never changes, each new post replaces the
 * previous one.
 */
package com.android.u.weibo.weibo.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.android.u.weibo.R;
import com.product.android.business.config.Configuration;

import java.util.Date;

public class NotificationMng {

	private final static int NOTIFY_ID = 123333333;

	private static Date lastNotifyTime;

	private static NotificationManager mNotificationManager = null;
	
	public static void clearNotify(Context context){
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.cancel(NOTIFY_ID);
	}

	public static void showNotifyOnBar(Context context, String message,
			Intent intent) { 
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification mNotification = new Notification(
				Configuration.NOTIFICATION_ICON, message,
				System.currentTimeMillis());
		// The notification removes itself once it is tapped.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		RemoteViews mNotifyView = new RemoteViews(context.getPackageName(),
				R.layout.notification_view);

		mNotifyView.setTextViewText(R.id.message, message);

		mNotifyView.setProgressBar(R.id.progress_bar, 0, 0, true);

		mNotification.contentView = mNotifyView;

		// A null intent falls back to an empty Intent. With request code 0 and
		// FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused and its extras are
		// replaced by the new intent's.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				(intent != null) ? intent : new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = pendingIntent;

		mNotificationManager.notify(NOTIFY_ID, mNotification);
		
	}
}
