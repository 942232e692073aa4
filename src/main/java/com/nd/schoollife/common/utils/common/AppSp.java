/*
 * Process-wide boolean flags in a private preferences file, behind a lazily created singleton.
 */
package com.nd.schoollife.common.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The school-life module's shared preferences (flags kept between screens).
 */
public class AppSp {

    private static final String SP_NAME = "schoollife_app_sp";

    private static AppSp sInstance;

    private final SharedPreferences mSp;

    private AppSp(Context ctx) {
        // Keeps the application context, so holding the singleton never keeps an Activity alive.
        // Only the first caller's context is used.
        mSp = ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized AppSp getInstatce(Context ctx) {
        if (sInstance == null) {
            sInstance = new AppSp(ctx);
        }
        return sInstance;
    }

    public void setValue(String key, boolean value) {
        // commit blocks until the value is written, so a later read from any screen sees it.
        mSp.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }
}
