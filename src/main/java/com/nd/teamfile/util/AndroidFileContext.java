/*
 * Wraps an Android Context so that FileUtil's methods take this type, and reads the context back
 * for storage paths.
 */
package com.nd.teamfile.util;

import android.content.Context;

/**
 * 文件工具用到的 Android 环境
 */
public class AndroidFileContext {
    private final Context mContext;

    public AndroidFileContext(Context context) {
        // Kept as given; no application-context conversion is done.
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
