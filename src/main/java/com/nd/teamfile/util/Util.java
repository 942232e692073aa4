/*
 * Helpers for formatting paths and byte counts. getFilePathName takes the last segment of a path
 * using the platform file separator. getSize renders a size with one decimal in bytes, KB, MB or
 * GB, using 1024-based steps.
 */
package com.nd.teamfile.util;

public class Util {
    
    private static final long MB_SIZE = 1024 * 1024;
    private static final long KB_SIZE = 1024;
    /**
     * The product 1024*1024*1024 is computed in int; it equals 2^30, which still fits below the
     * int limit.
     */
    private static final long GB_SIZE = 1024 * 1024 * 1024;
    
    /**
     * Read from system properties, falling back to '/' and ':' when they are unset.
     */
    public final static char separatorChar = System.getProperty("file.separator", "/").charAt(0);
    public final static char pathSeparatorChar = System.getProperty("path.separator", ":").charAt(0);
    
    public final static String separator = String.valueOf(separatorChar);
    public final static String pathSeparator = String.valueOf(pathSeparatorChar);
    
    public static String getFilePathName(String path) {
        
        // e.g. "/a/b/c.txt" gives "c.txt"; a path with no separator comes back unchanged.
        int nLastIndex = path.lastIndexOf(separator);
        if (nLastIndex >= 0) {
            return path.substring(nLastIndex + 1, path.length());
        } else {
            return path;
        }
    }
        
    public static String getSize(long size) {
        String result;

        // The largest fitting unit wins, e.g. 1572864 gives 1.5 and so "1.5MB".
        if (size >= GB_SIZE) {
            float g_size = (float) size / GB_SIZE;
            result = String.format("%.1fGB", g_size);
        } else if (size >= MB_SIZE) {
            float m_size = (float) size / MB_SIZE;
            result = String.format("%.1fMB", m_size);
        } else if (size >= KB_SIZE) {
            float k_size = (float) size / KB_SIZE;
            result = String.format("%.1fKB", k_size);
        } else {
            // Values below 1024 keep a whole count, e.g. 512 gives "512byte".
            result = String.valueOf(size) + "byte";
        }
        // drop a zero fraction, e.g. "2.0MB" -> "2MB"
        result = result.replace(".0", "");
        return result;
    }
}
