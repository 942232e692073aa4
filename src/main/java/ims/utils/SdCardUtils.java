/*
 * Resolves storage locations for the running app: whether external storage is mounted, its root
 * path, the installed APK path, and the app's cache directories on external and internal storage.
 * The mount check feeds both getSdCardPath and the pre-API-8 cache fallback. Both cache-directory
 * methods pass their path through a helper that appends a trailing separator, so callers can
 * append file names directly. A root path that cannot be resolved is returned as null, and the
 * other methods return an empty string instead of throwing.
 */
package ims.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class SdCardUtils {

	/**
	 * 获取sd卡路径
	 * @return sd卡路径
	 */
	public static String getSdCardPath() {

		boolean isSDExist = isSdCardExist();

		if (isSDExist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return null;
		}

	}

	/**
	 * 判断sd卡是否存在
	 * @return 是否存在sd卡
	 */
	public static boolean isSdCardExist(){
		String sDStateString = Environment.MEDIA_MOUNTED;
		// Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only reports false.
		boolean isSDExist = Environment.getExternalStorageState().equals(sDStateString);
		return isSDExist;
	}

	/**
	 * 获取当前应用的apk包地址
	 * @param context 上下文
	 * @return apk包路径
	 */
	public static String getInstalledApkPath(Context context){
		String packageName = context.getPackageName();

		PackageManager packageManager = context.getPackageManager();
		// The app finds its own entry by scanning the full installed list. If the entry is absent,
		// or its sourceDir file does not exist, the result is an empty string, never null.
		List<ApplicationInfo> pkgAppsInfo = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

		if(pkgAppsInfo!=null){
			for(ApplicationInfo appInfo:pkgAppsInfo){
				if(packageName.equals(appInfo.packageName)){
					String strApkPath = appInfo.sourceDir;

					File file = new File(strApkPath);
					if (!file.exists()){
						strApkPath = "";
					}

					return strApkPath;
				}
			}
		}

		return "";
	}

	/**
	 * 获取当前APP在sd卡中的缓存目录路径，API 8以下的手机使用：/sdcard/Android/data/package/cache/。
	 */
	public static String getSDCardCacheDir(Context context){
		if (android.os.Build.VERSION.SDK_INT >= 8) {
			// If getExternalCacheDir returns null, for example when storage is unavailable, the
			// result is an empty string.
			return context.getExternalCacheDir() == null ? "" : makesureFileSepInTheEnd(context.getExternalCacheDir().getPath());
		}

		if(!isSdCardExist()){
			return "";
		}

		// For example, a storage root of /mnt/sdcard and package a.b give
		// /mnt/sdcard/Android/data/a.b/cache/.
		return String.format(Locale.getDefault(), Environment.getExternalStorageDirectory() + "/Android/data/%s/cache/", context.getPackageName());
	}

	/**
	 * 获取手机内部存储空间中APP的缓存目录路径。
	 */
	public static String getInternalStoreCacheDir(Context context){
		File fCacheDir = context.getCacheDir();
		return fCacheDir == null ? "" : makesureFileSepInTheEnd(fCacheDir.getAbsolutePath());
	}

	private static String makesureFileSepInTheEnd(String strDir){
		// Null or empty input is returned unchanged; "/x" becomes "/x/", and "/x/" stays as it is.
		return TextUtils.isEmpty(strDir) || strDir.endsWith(File.separator) ? strDir : strDir + File.separator;
	}
}
