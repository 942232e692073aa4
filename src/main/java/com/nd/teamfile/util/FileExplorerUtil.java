/*
 * Static helpers for the local file browser: hiding dot-files, turning a java.io.File into a
 * FileExplorerInfo, and formatting byte counts with one decimal.
 */
package com.nd.teamfile.util;

import com.nd.teamfile.sdk.type.FileExplorerInfo;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 本地文件浏览的工具
 */
public class FileExplorerUtil {

    /** 隐藏文件（以 . 开头）不列出 */
    public static boolean isNormalFile(String fullName) {
        // Only the last path part is tested, so "/sdcard/.cache/a.txt" counts as normal while
        // ".nomedia" does not.
        String name = new File(fullName).getName();
        return !name.startsWith(".");
    }

    /** 读出文件浏览一项；不可读时为 null */
    public static FileExplorerInfo GetFileInfo(File f) {
        if (!f.canRead()) {
            // Unreadable files return null, so callers must skip null entries.
            return null;
        }
        FileExplorerInfo info = new FileExplorerInfo();
        info.fileName = f.getName();
        info.filePath = f.getAbsolutePath();
        info.IsDir = f.isDirectory();
        // Folders get size 0 instead of File.length, whose value is not defined for directories.
        info.fileSize = info.IsDir ? 0 : f.length();
        info.ModifiedDate = f.lastModified();
        return info;
    }

    /** 字节数显示为 B / KB / MB / GB */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        // One decimal, with the separator taken from the default locale's format symbols.
        DecimalFormat format = new DecimalFormat("0.0");
        // The largest unit that fits wins: 1536 gives 1.5 KB and 1048576 gives 1.0 MB.
        if (size >= gb) {
            return format.format((double) size / gb) + " GB";
        } else if (size >= mb) {
            return format.format((double) size / mb) + " MB";
        } else if (size >= kb) {
            return format.format((double) size / kb) + " KB";
        }
        // Below 1024 the raw count is shown without decimals, for example 1023 B.
        return size + " B";
    }
}
