/*
 * Asks the activity and package managers which app is in front and which apps are installed, and
 * launches another app by its package name. jumpPackage checks installation with hasPackageName
 * before jumpActivity starts that package's launch intent.
 */
package com.nd.android.u.business.db;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtils {

	/**
	 * A true isOpenCamera returns true at once. Otherwise the result is true when the front task's
	 * top activity belongs to this app or to the stock camera package.
	 */
	public static boolean isTopActivity(Context context, boolean isOpenCamera) {
		if(isOpenCamera) {
			return true;
		}
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Asks for at most one task, the one in front, so only index 0 is examined.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if(tasksInfo.size() > 0) {
			String topActivityPackageName = tasksInfo.get(0).topActivity.getPackageName();
			if(packageName.equals(topActivityPackageName) || "com.android.camera".equals(topActivityPackageName)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isTopActivity(Context context, Class<?> target) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if(tasksInfo.size() > 0) {
			// Fully qualified class names are compared, so target must be the exact top activity
			// class and not a superclass.
			String acti = tasksInfo.get(0).topActivity.getClassName();
			String tar = target.getName();
			if(acti.equals(tar)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean hasPackageName(Context mContext, String packageName) {
		PackageInfo packageInfo = null;
		try {
		  packageInfo =
				  mContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		  packageInfo = null;
		  e.printStackTrace();
		}
		return packageInfo != null;
	}
	
	public static boolean jumpPackage(Context context, String packageName,String classname,String appname) {
		if(hasPackageName(context, packageName)) {
			jumpActivity(context, packageName);
			return true;
		}
		return false;
	}
	
	public static void jumpActivity(Context context, String packageName) {
		Intent intent =context.getPackageManager().getLaunchIntentForPackage(packageName);
		try { 
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch(PackageManager.NameNotFoundException e) { 
			e.printStackTrace(); 
		}
		// getLaunchIntentForPackage gives null for a package without a launcher entry, and in that
		// case nothing is started.
		if(intent != null) {
			context.startActivity(intent);
		}
	}
}
