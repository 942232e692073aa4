/*
 * Keeps upgrade-check state in one private SharedPreferences file. It stores the last detected
 * version with its check time, the time of the last automatic check, and when a forced upgrade
 * began. Every write uses commit, so it is written synchronously before the method returns.
 * getCheckInfo and saveCheckInfo work as a pair around CheckInfo.
 */
package com.nd.rj.common.incrementalupdates;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 升级检查的本地记录：最近一次检测到的版本、自动检查时间、强制升级时间
 */
public class Storage {
    private static final String PREF_NAME = "incremental_updates";
    private static final String KEY_VERSION_CODE = "check_version_code";
    private static final String KEY_CHECK_TIME = "check_time";
    private static final String KEY_AUTO_CHECK = "auto_check_time";
    private static final String KEY_FORCE_UPDATE = "force_update_time";

    public static class CheckInfo {
        public int mVersionCode;
        public long mCheckTime;

        public boolean isObjectValid() {
            // A version code of 0, which is the default when nothing is saved, marks the record
            // invalid.
            return mVersionCode > 0;
        }
    }

    private static SharedPreferences getPref(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有记录时返回内容无效的 CheckInfo，不返回null
     */
    public static CheckInfo getCheckInfo(Context ctx) {
        SharedPreferences sp = getPref(ctx);
        CheckInfo info = new CheckInfo();
        info.mVersionCode = sp.getInt(KEY_VERSION_CODE, 0);
        info.mCheckTime = sp.getLong(KEY_CHECK_TIME, 0);
        return info;
    }

    /**
     * Both fields go into one edit, so they are saved together.
     */
    public static void saveCheckInfo(Context ctx, CheckInfo info) {
        getPref(ctx).edit().putInt(KEY_VERSION_CODE, info.mVersionCode)
                .putLong(KEY_CHECK_TIME, info.mCheckTime).commit();
    }

    /**
     * Removes only the version and check time; the auto-check and force-upgrade times are left
     * untouched.
     */
    public static void clearCheckInfo(Context ctx) {
        getPref(ctx).edit().remove(KEY_VERSION_CODE).remove(KEY_CHECK_TIME).commit();
    }

    /**
     * 最近一次自动检查的时间，-1 表示未检查
     */
    public static long getAutoCheckCtrl(Context ctx) {
        return getPref(ctx).getLong(KEY_AUTO_CHECK, -1L);
    }

    public static void saveAutoCheckCtrl(Context ctx, long time) {
        getPref(ctx).edit().putLong(KEY_AUTO_CHECK, time).commit();
    }

    /**
     * 强制升级开始的时间，-1 表示没有
     */
    public static long getForceUpdateTime(Context ctx) {
        return getPref(ctx).getLong(KEY_FORCE_UPDATE, -1L);
    }

    public static void setForceUpdateTime(Context ctx, long time) {
        getPref(ctx).edit().putLong(KEY_FORCE_UPDATE, time).commit();
    }
}
