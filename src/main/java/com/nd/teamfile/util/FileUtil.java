/*
 * Finds or creates the team file cache folder, checks free space on its volume, and copies files.
 * checkStorage calls prepareCacheDirectory itself, so the folder exists before StatFs reads it.
 * Failures come back as false rather than as exceptions.
 */
package com.nd.teamfile.util;

import android.os.StatFs;

import com.common.android.utils.SdCardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 团体文件的本地缓存目录、空间检查和复制
 */
public class FileUtil {
    /**
     * Name of the subfolder made under the chosen cache root.
     */
    private static final String CACHE_DIR = "teamfile";

    /** 缓存目录：有 SD 卡时在 SD 卡缓存下，否则在内部缓存下；不存在则建立 */
    public File prepareCacheDirectory(AndroidFileContext context) {
        String root = SdCardUtils.getSDCardCacheDir(context.getContext());
        // A null or empty SD-card path means no usable card, so the internal cache becomes the
        // root.
        if (root == null || root.length() == 0) {
            root = SdCardUtils.getInternalStoreCacheDir(context.getContext());
        }
        File dir = new File(root, CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 缓存目录所在的存储是否还放得下 size 字节 */
    public boolean checkStorage(AndroidFileContext context, long size) {
        File dir = prepareCacheDirectory(context);
        StatFs stat = new StatFs(dir.getPath());
        // Strictly greater, so a file exactly the size of the free space is refused.
        return stat.getAvailableBytes() > size;
    }

    /** 复制文件，成功返回 true */
    public boolean copy(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            // Copies in 8 KB chunks, so memory use does not grow with the file's size.
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Close errors are swallowed, so they never change the result already chosen.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }
}
