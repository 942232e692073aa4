/*
 * Handles the birthday alarm broadcast by handing UpdateBirthdayRemindRable to the shared
 * background pool, so onReceive returns at once without doing that work itself.
 */
package com.nd.android.u.contact.business.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.android.utils.concurrent.NdExecutors;
import com.nd.android.u.contact.business.backgroundRable.UpdateBirthdayRemindRable;

public class BirthdayRemindReceiver extends  BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		NdExecutors.getBackgroundThreadPool().execute( new UpdateBirthdayRemindRable());
	}

}
