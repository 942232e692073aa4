/*
 * Resolves storage locations for the app: the external storage root when it is mounted, the
 * installed APK path, and the external and internal cache directories. Cache paths are normalized
 * to end in a separator. Failures come back as null from getSdCardPath and as "" from the other
 * getters rather than as exceptions, so callers must test the string before building file paths
 * from it.
 */
package com.common.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class SdCardUtils {
	
	/**
	 * 获取路径
	 * 
	 * @return
	 */
	public static String getSdCardPath() {
		boolean exist = isSdCardExist();
		// Here null, not "", signals unmounted storage, unlike the other path getters.
		String sdPath = null;
		if (exist) {
			sdPath = Environment.getExternalStorageDirectory().toString();
		}
		return sdPath;
	}
	
	/**
	 * 判断sd卡是否存在
	 * @return true 存在
	 */
	public static boolean isSdCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取安装文件(apk) 可以是文件或文件夹
	 * 
	 * @return apk安装文件（优先获得安装文件)
	 */
	public static String getInstalledApkPath(Context ctx) {
		String packageName = ctx.getPackageName();
		List<ApplicationInfo> packages = ctx.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		if (packages != null) {
			for (ApplicationInfo packageInfo : packages) {
				// Only this app's own entry matters; its sourceDir is returned only if that file
				// exists, otherwise "" is returned even though the package was found.
				if (packageName.equals(packageInfo.packageName)) {
					String apkPath = packageInfo.sourceDir;
					File f = new File(apkPath);
					if (f.exists()) {
						return apkPath;
					} else {
						return "";
					}
				}
			}
		}
		return "";
	}

	/**
	 * 获取SD卡缓存路径
	 * 
	 * @param ctx
	 * @return 比如：mnt/sdcard/Android/data/<package>/cache/
	 */
	public static String getSDCardCacheDir(Context ctx) {
		// From API 8 the platform-provided external cache dir is used; when it is null, the result
		// is "".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			return ctx.getExternalCacheDir() == null ? "" : makesureFileSepInTheEnd(ctx.getExternalCacheDir().getPath());
		}

		if (!isSdCardExist()) {
			return "";
		}

		// Older platforms build the same layout by hand, giving
		// <storage>/Android/data/<package>/cache/ with the trailing slash already present.
		String strFilePath = String.format(Locale.getDefault(), Environment.getExternalStorageDirectory() + "/Android/data/%s/cache/", ctx.getPackageName());
		return strFilePath;
	}

	/**
	 * 获取内部存储缓存目录
	 * @param ctx 
	 * @return 比如：/data/data/<package>/cache/
	 */
	public static String getInternalStoreCacheDir(Context ctx) {
		File fCacheDir = ctx.getCacheDir();
		return fCacheDir == null ? "" : makesureFileSepInTheEnd(fCacheDir.getAbsolutePath());
	}

	/**
	 * 确保目录名末尾是/ 分隔符
	 * @param strDir
	 * @return
	 */
	private static String makesureFileSepInTheEnd(String strDir) {
		// Empty input is returned unchanged; "/a/cache" becomes "/a/cache/", while "/a/cache/"
		// stays as it is.
		return !TextUtils.isEmpty(strDir) && !strDir.endsWith(File.separator) ? strDir + File.separator : strDir;
	}
	
	/**
	 * 路径是否是本地storage路径
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isLocalFile(String path) {
		boolean isLocal = false;
		if (TextUtils.isEmpty(path))
			return isLocal;

		String mntpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// This is a substring test, not a prefix test, so any path that contains the storage root
		// anywhere counts as local.
		isLocal = path.contains(mntpath);

		return isLocal;
	}
}
