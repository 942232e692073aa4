/*
 * Reads the app's package name and its version name from the given Context.
 */
package ims.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 取应用包名和版本名
 */
public class PubFunction {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 取不到时返回空串
	 */
	public static String getAppVersionName(Context context) {
		try {
			// Flag 0 asks for no extra package details; an unknown package and a null versionName
			// both end as an empty string, never null.
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
