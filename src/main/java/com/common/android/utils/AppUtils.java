/*
 * Reports root when an su file exists at any of three fixed paths, stopping at the first one
 * found.
 */
package com.common.android.utils;

import java.io.File;

/**
 * Facts about the device the app runs on.
 */
public class AppUtils {
	/**
	 * Whether an su binary is present.
	 */
	public static boolean isRoot() {
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
