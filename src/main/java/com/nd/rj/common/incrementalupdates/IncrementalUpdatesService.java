/*
 * Runs one app upgrade per intent on the IntentService worker thread. It downloads the package
 * into an upgrade cache directory, merges it with the installed APK when it is a patch, and checks
 * its MD5 against the full package's. It then removes the other cached files and launches the
 * system installer. Progress and results go to the default EventBus, where a DownloadProgress
 * drives the foreground notification and an UpdateStatusTip reacts to UpdateStatus values.
 * UpgradeManager's update state is true only while an intent is being handled, and bound clients
 * can ask through the binder whether the current upgrade is forced.
 */
package com.nd.rj.common.incrementalupdates;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.nd.rj.common.incrementalupdates.aidl.UpdateServiceState;
import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeImpl;
import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeInfo;
import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeInterface;
import com.nd.rj.common.incrementalupdates.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class IncrementalUpdatesService extends IntentService {
    public static final String TAG = IncrementalUpdatesService.class.getSimpleName();
    /**
     * Reported through mState to bound clients; it is set from the intent's UpgradeInfo and reset
     * to false after each intent.
     */
    private boolean mIsForceUpdate;
    private UpdateServiceState.Stub mState = new UpdateServiceState.Stub() {
        @Override
        public boolean isForceUpdate() throws RemoteException {
            return mIsForceUpdate;
        }
    };

    public IncrementalUpdatesService() {
        super("IncrementalUpdatesService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mState;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set before any work and cleared in finally, so the flag drops even when the upgrade
        // fails or throws, for example when a missing update_info extra causes a
        // NullPointerException below.
        UpgradeManager.setUpdateState(true);
        try {
            String appName = intent.getStringExtra("app_name");
            UpgradeInfo upgradeInfo = intent.getParcelableExtra("update_info");
            mIsForceUpdate = upgradeInfo.isForce();
            updateApp(this, appName, upgradeInfo);
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
                Log.e(TAG, e.getLocalizedMessage());
            }
        } finally {
            UpgradeManager.setUpdateState(false);
            mIsForceUpdate = false;
        }
    }

    private void updateApp(Context ctx, String appName, UpgradeInfo upgradeInfo) {
        // Returns silently, before any notification or event, when the name is empty or the
        // upgrade info is missing or invalid.
        if (TextUtils.isEmpty(appName) || upgradeInfo == null || !upgradeInfo.isObjectValid()) return;

        // 清除之前的检查数据
        Storage.clearCheckInfo(ctx);
        EventBus eb = EventBus.getDefault();
        UpdateStatusTip ust = new UpdateStatusTip(ctx);
        // Both listeners are registered before the first post so that they receive the pending
        // status that starts the notification.
        ust.registerEvent(eb);
        // This call also puts the service in the foreground under the shared notification id.
        NotificationInterface nif = getNotifi(this, appName);
        DownloadProgress dp = new DownloadProgress(this, nif);
        dp.registerEvent(eb);
        // 初始化status
        eb.post(new DownloadProgress.Downloaded());
        if (!Utils.isExternalStorageWriteable()) {
            // Every failure path posts the failed status before postEvent, because postEvent
            // unregisters the listeners and a later status would reach no one.
            failedProcess(eb, upgradeInfo.isForce());
            postEvent(eb, UpdateStatus.EXTERNAL_STORAGE_NOT_WRITEABLE, dp, ust);
            return;
        }

        // 建立缓存路径
        File fCacheDir = getUpgradeCacheDir();
        LogUtil.d(TAG, "upgrade cache file path:" + fCacheDir.getAbsolutePath());

        // 下载文件
        UpgradeImpl serverImpl = new UpgradeImpl();
        UpgradeInterface.DownloadFileResult downloadResult = serverImpl.downloadUpgradeFile(fCacheDir.getAbsolutePath(), upgradeInfo, eb);

        /*
         * 对下载结果进行校验
         */
        if (downloadResult == null || !downloadResult.isObjectValid()) {
            failedProcess(eb, upgradeInfo.isForce());
            postEvent(eb, UpdateStatus.DOWNLOAD_FAILED, dp, ust);
            return;
        }

        String downloadFilePath = downloadResult.getFilePath();
        String newVersionApkPath = downloadFilePath;

        /*
         *
         * 如果文件是增量包，合并文件
         */
        if (!downloadResult.isFullPackage()) {
            //合并
            DownloadProgress.Downloaded downloaded = new DownloadProgress.Downloaded();
            // Patch path: the installed APK is copied into the cache dir and the patch is applied
            // to that copy. The output file is named after the expected full-package MD5. Both
            // inputs are deleted whether or not the patch applies.
            downloaded.setMergeStatus();
            eb.post(downloaded);

            String strApkPath = Utils.getInstalledApkPath(ctx);
            if (TextUtils.isEmpty(strApkPath)) {
                failedProcess(eb, upgradeInfo.isForce());
                postEvent(eb, UpdateStatus.SRC_APK_NOT_FOUND, dp, ust);
                return;
            }
            File fileApkPath = new File(strApkPath);
            File oldApkPath = new File(fCacheDir, fileApkPath.getName());
            if (oldApkPath.exists()) oldApkPath.delete();

            try {
                Utils.copyFile(fileApkPath, oldApkPath, true);
            } catch (IOException e) {
                failedProcess(eb, upgradeInfo.isForce());
                postEvent(eb, UpdateStatus.COPY_FILE_FAILED, dp, ust);
                return;
            }

            // The full package's MD5 both names the merged output and verifies it, so a merge
            // counts only if it reproduces the expected complete APK.
            String strMd5 = upgradeInfo.getFullPackageInfo().getPackageMd5();
            File newApkPath = new File(fCacheDir, strMd5);
            if (newApkPath.exists()) newApkPath.delete();

            File patchPath = new File(downloadFilePath);
            try {
                ApplyPatch.applyPatch(oldApkPath.getAbsolutePath(), patchPath.getAbsolutePath(), newApkPath.getAbsolutePath());
            } catch (Exception e) {
                failedProcess(eb, upgradeInfo.isForce());
                postEvent(eb, UpdateStatus.APPLY_PATCH_FAILED, dp, ust);
                // 删除乱的文件
                patchPath.delete();
                oldApkPath.delete();
                return;
            }
            // 合并成功，删除刚才复制的文件;
            patchPath.delete();
            oldApkPath.delete();

            String strNewAPkMd5 = Utils.getFileMD5(newApkPath);
            if (!strNewAPkMd5.equalsIgnoreCase(strMd5)) {
				/*
				 * 校验失败，进行错误处理
				 */
                failedProcess(eb, upgradeInfo.isForce());
                postEvent(eb, UpdateStatus.MD5_CHECK_FAILS, dp, ust);
                newApkPath.delete();
                return;
            }

            newVersionApkPath = newApkPath.getAbsolutePath();
        } else {
            String strMd5 = upgradeInfo.getFullPackageInfo().getPackageMd5();
            File fullApkPath = new File(downloadFilePath);
            String strFullApkMd5 = Utils.getFileMD5(fullApkPath);
            // A null digest fails the check the same way as a mismatch, and the downloaded file is
            // then deleted.
            if (strFullApkMd5 == null || !strFullApkMd5.equalsIgnoreCase(strMd5)) {
                failedProcess(eb, upgradeInfo.isForce());
                postEvent(eb, UpdateStatus.MD5_CHECK_FAILS, dp, ust);
                fullApkPath.delete();
                return;
            }
        }

        // 删除所有不需要的文件
        File afiles[] = fCacheDir.listFiles();
        if (afiles != null) {
            // Deletes every plain file in the cache dir except the APK about to be installed,
            // comparing paths without regard to case; subdirectories are left alone.
            for (File file : afiles) {
                if (file.isFile()
                        && !newVersionApkPath.equalsIgnoreCase(file
                        .getAbsolutePath())) {
                    file.delete();
                }
            }
        }

        DownloadProgress.Downloaded downloaded = new DownloadProgress.Downloaded();
        // The clear status cancels the progress notification.
        downloaded.setClearStatus();
        eb.post(downloaded);
        // 放在installApk()语句之前, 保证所有需要的条件已清空
        unRegisterHelper(eb, dp, ust);
        installApk(newVersionApkPath);
    }

    /**
     * Posts the final status and then unregisters both listeners; ust here is the UpdateStatus
     * value, not the UpdateStatusTip.
     */
    private void postEvent(EventBus eb, UpdateStatus ust, DownloadProgress dp, UpdateStatusTip uStatusTip) {
        eb.post(ust);
        unRegisterHelper(eb, dp, uStatusTip);
    }

    private void unRegisterHelper(EventBus eb, DownloadProgress dp, UpdateStatusTip uStatusTip) {
        dp.unRegisterEvent(eb);
        uStatusTip.unRegisterEvent(eb);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification started in getNotifi.
        stopForeground(true);
    }

    private void failedProcess(EventBus eb, boolean isForceUpdate) {
        // For a forced upgrade, a failure also stores -1 as the auto-check control value in
        // Storage.
        if (isForceUpdate) Storage.saveAutoCheckCtrl(this, -1L);
        DownloadProgress.Downloaded downloaded = new DownloadProgress.Downloaded();
        downloaded.setFailedStatus();
        eb.post(downloaded);
    }

    // 建立缓存路径
    private File getUpgradeCacheDir() {
        String strCacheDir = Utils.getSDCardCacheDir(this);
        if (TextUtils.isEmpty(strCacheDir)) {
            LogUtil.d(TAG, "can not get cache file");
        }
        // Files are kept in an upgrade subfolder of the external cache dir, which is created on
        // first use.
        File fCacheDir = new File(strCacheDir, "upgrade");
        if (!fCacheDir.exists()) {
            fCacheDir.mkdirs();
        }

        return fCacheDir;
    }

    // 开始安装
    private void installApk(String strNewVersionApkPath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from a service context, which has no
        // task of its own.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + strNewVersionApkPath),
                "application/vnd.android.package-archive");
        startActivity(i);
    }

    /**
     * Builds the notification for the running API level and starts the service in the foreground
     * with it under DownloadProgress.notifyId, so later updates with that id change the same
     * notification. On older levels, a failure to go foreground is only logged.
     */
    public NotificationInterface getNotifi(Context ctx, String appName) {
        NotificationInterface mNI;
        String strTitle;
        if (Build.VERSION.SDK_INT > 10) {
            mNI = new NotificationApiGT10();
            strTitle = appName + ctx.getString(ResourceUtil.getStringId(ctx, "update"));
            mNI.init(ctx, strTitle, ResourceUtil.getDrawableId(ctx, "update_icon"));
            startForeground(DownloadProgress.notifyId, ((NotificationApiGT10) mNI).getBuilder().build());
        } else {
            mNI = new NotificationApiLT11();
            strTitle = appName + ctx.getString(ResourceUtil.getStringId(ctx, "update"));
            mNI.init(ctx, strTitle, ResourceUtil.getDrawableId(ctx, "update_icon"));
            try {
                startForeground(DownloadProgress.notifyId, ((NotificationApiLT11) mNI).getNotification());
            } catch (Exception e) {
                LogUtil.e(TAG, "error:" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        return mNI;
    }
}
