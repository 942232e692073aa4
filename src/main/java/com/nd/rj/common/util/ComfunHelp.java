/*
 * Device and app helpers: checks for a connected network and reads the app's display label.
 */
package com.nd.rj.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 公共辅助方法
 */
public class ComfunHelp {

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If the connectivity service is missing, the device counts as having no network.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when there is no active network at all, and also when the active network is not
		// yet connected.
		return info != null && info.isConnected();
	}

	public static String getAppName(Context ctx) {
		ApplicationInfo info = ctx.getApplicationInfo();
		return ctx.getPackageManager().getApplicationLabel(info).toString();
	}
}
