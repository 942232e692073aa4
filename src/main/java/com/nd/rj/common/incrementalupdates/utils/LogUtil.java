/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text null.
 */
package com.nd.rj.common.incrementalupdates.utils;

import android.util.Log;

/**
 * 升级模块日志
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
