/*
 * Static helpers that mostly pass through to other libraries: version name and code, the upgrade
 * flag, string lookups, random ids, the network dialog and two ways to leave the app.
 */
package com.nd.android.u.cloud.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.android.utils.StackManager;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.cloud.activity.guide.DlgNetworkError;
import com.nd.rj.common.incrementalupdates.UpgradeManager;
import com.product.android.business.ApplicationVariable;

import java.util.UUID;

/**
 * The main program's small shared helpers: version, strings, network settings and leaving the app.
 */
public class PubFunction {

	/** Whether the last upgrade check found a version newer than this one. */
	public static boolean isNewVersion(Context context) {
		return UpgradeManager.hasNewVersion(context);
	}

	public static String getAppVersionName(Context context) {
		return ims.utils.PubFunction.getAppVersionName(context);
	}

	public static int getAppVersionCode(Context context) {
		return com.nd.rj.common.incrementalupdates.Utils.getVersionCode(context);
	}

	public static String getResourcesString(int resId) {
		// Uses the application context, so it works without an Activity but needs that context
		// already set.
		return ApplicationVariable.INSTANCE.applicationContext.getString(resId);
	}

	public static String GetGUID() {
		// Returns a new random UUID on each call, as a 36-character string with dashes.
		return UUID.randomUUID().toString();
	}

	/** Asks the user to set up the network. */
	public static void ShowSettingNetWork(Context context) {
		new DlgNetworkError(context).show();
	}

	/** Leaves the app for the home screen and keeps it running. */
	public static void softExit(Activity activity) {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK lets the home activity start in its own task.
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(home);
	}

	/** Ends the app: the IM session is logged out, every screen closed, then the process ends. */
	public static void sysExit(Context context) {
		ChatEntry.INSTANCE.logoutIMS();
		// The IM logout comes first, while the session still exists. System.exit then ends the
		// process, so nothing after this call runs.
		StackManager.closeActivitys();
		System.exit(0);
	}
}
