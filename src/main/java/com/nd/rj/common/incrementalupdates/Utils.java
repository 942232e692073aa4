/*
 * Static helpers for the upgrade flow: version, network and storage checks, file digests and
 * copies, and size formatting. Each helper stands alone. Failures in the package lookup, hashing
 * or finding the cache directory turn into 0 or an empty string instead of an exception. copyFile
 * passes its IOException on to the caller.
 */
package com.nd.rj.common.incrementalupdates;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 升级模块的工具方法
 */
public class Utils {
    /**
     * Accepts http or https in any case, followed by a host part with no whitespace. The first
     * host character may not be /, $, ., ? or #.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("^(https?)://[^\\s/$.?#].[^\\s]*$",
            Pattern.CASE_INSENSITIVE);

    public static int getVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isUrl(String url) {
        return url != null && URL_PATTERN.matcher(url).matches();
    }

    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isExternalStorageWriteable() {
        // Only the fully mounted state counts as writable; a read-only mount is a different state
        // and returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 应用在外部存储上的缓存目录，取不到时返回空串
     */
    public static String getSDCardCacheDir(Context ctx) {
        File dir = ctx.getExternalCacheDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /**
     * 当前安装的APK文件路径
     */
    public static String getInstalledApkPath(Context ctx) {
        return ctx.getApplicationInfo().sourceDir;
    }

    /**
     * 文件的MD5（小写十六进制），读取失败返回空串
     */
    public static String getFileMD5(File file) {
        InputStream is = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            // Hashes in 8 KB chunks rather than loading the whole file. Each digest byte becomes
            // two lowercase hex digits, so a result is always 32 characters.
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 复制文件；overwrite为false且目标已存在时不复制
     */
    public static void copyFile(File src, File dest, boolean overwrite) throws IOException {
        if (dest.exists() && !overwrite) {
            return;
        }
        InputStream is = new FileInputStream(src);
        OutputStream os = new FileOutputStream(dest);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } finally {
            is.close();
            os.close();
        }
    }

    /**
     * 字节数转成便于阅读的大小，如 1.50MB
     */
    public static String getSize(long size) {
        // Example: 1572864 bytes give 1.50MB, 2048 give 2.00KB and 512 give 512B. Locale.US keeps
        // the dot as the decimal separator.
        if (size >= 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
        } else if (size >= 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return size + "B";
    }
}
