/*
 * Static helpers that report whether external storage is mounted and resolve storage paths for the
 * current app: the external storage root, the installed APK file, and the external and internal
 * cache directories. The cache-directory methods pass their result through
 * makesureFileSepInTheEnd, so any non-empty cache path they return ends with a file separator.
 */
package com.nd.android.u.allCommonUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class SdCardUtils
{
	/** 
	 * 判断SDCARD是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡] 
	 */
	public static boolean isSdCardExist() {   
	    // Only the fully mounted read-write state counts; read-only, removed or shared storage all
	    // yield false.
	    return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   
	}   
	  
	/** 
	 * 获取SD卡根目录路径，SD卡不存在时返回null 
	 */   
	public static String getSdCardPath(){   
	    // Callers must handle a null result, which is returned whenever the mounted check fails.
	    boolean exist = isSdCardExist();   
	    String sdCardPath = null;   
	    if(exist) {   
	        sdCardPath  = Environment.getExternalStorageDirectory().toString();   
	    }   
	    return sdCardPath;   
	}	
	
	/** 
	 * 获取当前应用的APK所在目录路径，如果找不到，返回空字符串 
	 *  
	 * @param context 
	 */   
	public static String getInstalledApkPath(Context context) {   
	    String packageName = context.getPackageName();   
	    PackageManager pmg = context.getPackageManager();   
	    // Every installed application is listed and searched for one whose package name equals
	    // this app's, rather than looking the package up directly.
	    List<ApplicationInfo> infos = pmg.getInstalledApplications(PackageManager.GET_META_DATA);   
	    if(infos != null) {   
	        for(ApplicationInfo info : infos) {   
	            if(packageName.equals(info.packageName)) {   
	                String path = info.sourceDir;   
	                File file = new File(path);   
	                // The matching entry decides the result on its own: an existing source file
	                // returns its path, and a missing one returns "" without checking further
	                // entries.
	                if(file.exists()) {   
	                    return path;   
	                }else {   
	                    return "";   
	                }   
	            }   
	        }   
	    }   
	    return "";   
	}   
	
	/** 
	 * 获取当前应用在SD卡上的cache文件夹路径，如果SD卡不存在,返回空字符串 
	 *  
	 * @param context 
	 */   
	public static String getSDCardCacheDir(Context context) {   
	    // API level 8 and later ask the framework for the external cache directory, which is null
	    // when it is unavailable.
	    if(Build.VERSION.SDK_INT >= 8) {   
	        File file = context.getExternalCacheDir();     
	        return file == null ? "" : makesureFileSepInTheEnd(file.getPath());     
	    }else {   
	        if(!isSdCardExist()) return "";       
	        // Older builds derive the path by hand, for example <external
	        // root>/Android/data/<package>/cache/, already ending in a separator.
	        return String.format(Locale.getDefault(),   
	                Environment.getExternalStorageDirectory() + "/Android/data/%s/cache/",   
	                context.getPackageName());     
	    }   
	}   
	
	/** 
	 * 获取当前应用在内部存储的cache路径，如果不存在,返回空字符串 
	 *  
	 * @param context 
	 */   
	public static String getInternalStoreCacheDir(Context context) {   
	    File file = context.getCacheDir();   
	    // Unlike the external variant, this returns the absolute path.
	    return file == null ? "" : makesureFileSepInTheEnd(file.getAbsolutePath());   
	}   
	  
	private static String makesureFileSepInTheEnd(String path){   
	    // Null or empty paths are returned unchanged; "/data/cache" becomes "/data/cache/", while
	    // "/data/cache/" stays as it is.
	    if(!TextUtils.isEmpty(path) && !path.endsWith(File.separator))   
	        path += File.separator;   
	      
	    return path;   
	}     
	
}
