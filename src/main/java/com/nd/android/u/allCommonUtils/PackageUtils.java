/*
 * Android package and activity checks. They test whether this app or a given activity class is in
 * front, whether a package is installed, and start an installed package's launch activity. The
 * front checks read ActivityManager process importance and the top running task. jumpPackage
 * combines hasPackageName with jumpActivity.
 */
package com.nd.android.u.allCommonUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

public class PackageUtils {
	public static boolean isTopActivity(Context context, boolean isCameraScan) {
		// The camera-scan flag skips all checks and always counts as being in front.
		if (isCameraScan) {
			return true;
		}
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The app's own state is read from its process importance, since getRunningTasks may
		// return just the caller's own tasks on newer platforms.
		List<ActivityManager.RunningAppProcessInfo> procs = activityManager.getRunningAppProcesses();
		if (procs != null) {
			for (ActivityManager.RunningAppProcessInfo p : procs) {
				if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& p.pkgList != null && Arrays.asList(p.pkgList).contains(packageName)) {
					return true;
				}
			}
		}
		// This is the fallback when no foreground process lists this package: only a top task
		// belonging to "com.android.camera" still counts as true.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			String topActivityPackageName = tasksInfo.get(0).topActivity.getPackageName();
			if ("com.android.camera".equals(topActivityPackageName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTopActivity(Context context, Class<?> cls) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			// Compares the fully qualified class name of the top task's activity with
			// cls.getName().
			String acti = tasksInfo.get(0).topActivity.getClassName();
			String tar = cls.getName();
			if (acti.equals(tar)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断应用程序是否已安装
	 * @param packagename
	 * @return
	 */
	public static boolean hasPackageName(Context mContext, final String packagename){
		PackageInfo packageinfo = null;
		try {
			// Any NameNotFoundException leaves packageinfo null, so false means the lookup failed.
			packageinfo = mContext.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(packageinfo ==null){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * 已安装则打开该应用并返回true（未安装 则返回false）
	 * @param context
	 * @param packageName boolean
	 */
	public static boolean jumpPackage(Context context, String packageName,
									  String titilBar, String titileName) {
		// true is returned once the package is installed, even when jumpActivity finds no launch
		// intent and starts nothing.
		if (hasPackageName(context, packageName)) {
			jumpActivity(context, packageName);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 打开指定包名的应用
	 * @param context
	 * @param packageName
	 */
	public static void jumpActivity(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		try {
			context.getPackageManager().getPackageInfo(packageName, 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A package without a launcher entry yields a null intent, and then nothing is started.
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
