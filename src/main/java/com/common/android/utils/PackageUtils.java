/*
 * Inspects running tasks and installed packages through ActivityManager and PackageManager, and
 * launches another installed app through its launcher intent. The two isTopActivity overloads
 * answer different questions. One asks whether this app, or the camera, is in front; the other
 * asks whether a given activity class is the top of the first running task. jumpPackage checks
 * installation with hasPackageName before calling jumpActivity.
 */
package com.common.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

public class PackageUtils {
	
	/**
	 * 本应用(或相机)是否位于栈顶
	 * @param context
	 * @return
	 */
	public static boolean isTopActivity(Context context,boolean isOpenCamera) {
		// When the caller says the camera was opened, the method returns true without consulting
		// the system.
		if (isOpenCamera)
			return true;
		
		String pn = context.getPackageName();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The app's own state is read from its process importance, since getRunningTasks may
		// return just the caller's own tasks on newer platforms.
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs != null) {
			for (ActivityManager.RunningAppProcessInfo p : procs) {
				if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& p.pkgList != null && Arrays.asList(p.pkgList).contains(pn))
					return true;
			}
		}
		// Reached only when no foreground process lists this package; the top activity of the
		// first task is then compared with the stock camera package name.
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			// 应用程序位于堆栈的顶层
			String packn = tasksInfo.get(0).topActivity.getPackageName();
			if ("com.android.camera".equals(packn))
				return true;
		}

		return false;
	}
	
	/**
	 * 指定Activity是否位于栈顶
	 * @param context
	 * @return
	 */
	public static boolean isTopActivity(Context context,Class<?> target) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			
			  // 应用程序位于堆栈的顶层
			
			String acti = tasksInfo.get(0).topActivity.getClassName();
			String tar = target.getName();
			// Fully qualified class names are compared, so a class with the same simple name in
			// another package does not match.
			if(acti.equals(tar))
				return true;
		}
		return false;
	}
	
	/**
	 * 是否存在
	 * @param mContext
	 * @param packageName
	 * @return
	 */
	
	public static boolean hasPackageName(Context mContext,String packageName) {
		PackageInfo packageInfo = null;
		try {
			// Flags 0 requests no extra detail, since only existence matters; a
			// NameNotFoundException is turned into false below.
			packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
		
	
	/**
	 * 跳转
	 * @param context
	 * @param packageName
	 * @param classname
	 * @param appname 应用名字
	 * @return true 已经跳转,否则false
	 */
	public static boolean jumpPackage(Context context,String packageName,String classname, String appname) {
		// A true result means only that the package is installed; jumpActivity may still find no
		// launch intent and start nothing.
		if(hasPackageName(context, packageName)) {
			jumpActivity(context, packageName);
			return true;
		} 		
		return false;
	}
	
	public static void jumpActivity(Context context,String packageName){
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		try { 
			 context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				 
		 } catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		 }
		// A package without a launcher activity yields a null intent, and in that case nothing is
		// started.
		if(intent != null)
			context.startActivity(intent);
	}
}
