/*
 * Forwards to android.util.Log at error, debug and verbose levels, passing msg through
 * String.valueOf so Log never gets a null message; the tag is passed as is.
 */
package com.nd.schoollife.common.utils.ui;

import android.util.Log;

/**
 * Log helper of the school-life module; null messages are logged as "null".
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
