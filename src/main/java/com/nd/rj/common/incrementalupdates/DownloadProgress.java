/*
 * Mirrors download and install state into one status-bar notification by listening on an EventBus
 * for Downloaded events and passing them to a NotificationInterface. A Downloaded holds either
 * byte counts or a status code stored in both fields. onEventMainThread checks the status cases
 * first and otherwise treats the fields as progress. registerEvent must be called before events
 * are posted, and the caller unregisters when finished.
 */
package com.nd.rj.common.incrementalupdates;

import android.content.Context;
import android.os.Build;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.Locale;

public class DownloadProgress {
    /**
     * Shared notification id. The service also uses it for its foreground notification, so these
     * updates replace that notification.
     */
    public static final int notifyId = 85678;
    private NotificationInterface mNI;

    public DownloadProgress(Context ctx, NotificationInterface nif) {
        mNI = nif;
    }

    /**
     * Uses the builder-based notification on API 11 and above, and the legacy Notification object
     * below it.
     */
    public DownloadProgress(Context ctx, String appName) {
        if (Build.VERSION.SDK_INT > 10)
            mNI = new NotificationApiGT10();
        else
            mNI = new NotificationApiLT11();

        mNI.init(ctx, appName + ctx.getString(ResourceUtil.getStringId(ctx, "update")), ResourceUtil.getDrawableId(ctx, "update_icon"));
    }

    public void registerEvent(EventBus eb) {
        eb.register(this, getEventType());
    }

    public void unRegisterEvent(EventBus eb) {
        eb.unregister(this, getEventType());
    }

    private Class<?> getEventType() {
        return Downloaded.class;
    }

    public void onEventMainThread(Downloaded progress) {
        if (progress.isPending()) {
            mNI.simpleUpdate("更新准备中，请稍候", notifyId);
        } else if (progress.isFailed()) {
            mNI.simpleUpdate("升级失败", notifyId);
        } else if (progress.isMerging()) {
            mNI.simpleUpdate("正在合并增量包，请稍候", notifyId);
        } else if (progress.isClear()) {
            mNI.cancel(notifyId);
        } else {
            // Any pair that matches no status code is real progress; for 512 of 2048 bytes the
            // text shows 25.00% in an English locale.
            mNI.updateProgress(String.format(Locale.getDefault(), "下载中 %s", percent(progress.mDownloaded, progress.mTotalSize)),
                    notifyId, progress.mTotalSize, progress.mDownloaded);
        }
    }

    private String percent(long current, long total) {
        double percent = 1.0 * current / total;
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);
        return nf.format(percent);
    }

    public NotificationInterface getNotificationInterface() {
        return mNI;
    }

    public static class Downloaded {
        private static final int MERGE_STATUS = -2;
        private static final int PENDING_STATUS = 0;
        private static final int FAILED_STATUS = -1;
        private static final int CLEAR_STATUS = -3;

        public long mDownloaded, mTotalSize;

        public Downloaded() {
            init(PENDING_STATUS);
        }

        /**
         * A status is encoded by putting the same code in both fields, so a fresh Downloaded with
         * both fields at zero reads as pending.
         */
        private void init(int status) {
            mDownloaded = status;
            mTotalSize = status;
        }

        private boolean judgeStatus(int status) {
            return mDownloaded == status && mTotalSize == status;
        }

        public boolean isPending() {
            return judgeStatus(PENDING_STATUS);
        }

        public void setFailedStatus() {
            init(FAILED_STATUS);
        }

        public boolean isFailed() {
            return judgeStatus(FAILED_STATUS);
        }

        public void setMergeStatus() {
            init(MERGE_STATUS);
        }

        public boolean isMerging() {
            return judgeStatus(MERGE_STATUS);
        }

        public void setClearStatus() {
            init(CLEAR_STATUS);
        }

        public boolean isClear() {
            return judgeStatus(CLEAR_STATUS);
        }
    }
}
