/*
 * Schedules a single wake-up alarm for midnight at the start of the next day, delivered as a
 * broadcast to BirthdayRemindReceiver, and lets callers cancel it. Both startAlarm and stopAlarm
 * build their PendingIntent through getBroadcastPendingIntent, so cancel matches the alarm that
 * was set.
 */
package com.nd.android.u.contact.business.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.product.android.business.ApplicationVariable;

import java.util.Calendar;

public final class BirthdayRemindAlarm {
	
	public static final String ACTION_BIRTHDAYREMIND = "com.nd.android.u.cloud.alarm.birthday";

	private  BirthdayRemindAlarm(){}
	
	public static void startAlarm(){
		
		Context context = ApplicationVariable.INSTANCE.applicationContext;
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient by default, so adding one past the month's last day rolls over, e.g.
		// 31 Jan becomes 1 Feb 00:00:00.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device; setting an alarm for an equal
		// PendingIntent replaces any earlier one, so repeated calls keep only one pending alarm.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() , getBroadcastPendingIntent());
		
	}
	
	public static void stopAlarm(){
		AlarmManager am = (AlarmManager)ApplicationVariable.INSTANCE.applicationContext.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getBroadcastPendingIntent());
	}
	
	private static PendingIntent getBroadcastPendingIntent(){
		Context context = ApplicationVariable.INSTANCE.applicationContext;
		Intent intent = new Intent(context, BirthdayRemindReceiver.class);
		intent.setAction(ACTION_BIRTHDAYREMIND);
		// Same receiver class, action and request code 0 each time, which is what lets stopAlarm
		// cancel the scheduled alarm.
		return PendingIntent.getBroadcast(context, 0 , intent , 0);
	}
	
}
