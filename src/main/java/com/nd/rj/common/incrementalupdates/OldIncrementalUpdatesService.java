/*
 * Runs one app upgrade on the IntentService worker thread, using the app name and UpgradeInfo
 * taken from the intent. It downloads either a full package or a patch into an "upgrade" cache
 * folder. For a patch, it copies the installed APK there, merges the patch with it and checks the
 * MD5 of the result. For a full package, it checks the MD5 of the download. It then removes every
 * other cached file and opens the system installer on the new APK. Progress and results go out as
 * events on the default EventBus to a DownloadProgress and an UpdateStatusTip, which are
 * registered at the start and unregistered on every exit path.
 */
package com.nd.rj.common.incrementalupdates;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeImpl;
import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeInfo;
import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeInterface;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * @desc       升级服务
 */
public class OldIncrementalUpdatesService extends IntentService {

    public OldIncrementalUpdatesService () {
        // The string passed to super names the worker thread that IntentService creates.
        super("IncrementalUpdatesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The update flag is set before any work and cleared in finally, so it is reset even if
        // updateApp throws.
        UpgradeManager.setUpdateState(true);
        try {
            String appName = intent.getStringExtra(UpgradeDialogActivity.APP_NAME);
            UpgradeInfo upgradeInfo = intent.getParcelableExtra(UpgradeDialogActivity.UPDATE_INFO);

            updateApp(this, appName, upgradeInfo);
        } finally {
            UpgradeManager.setUpdateState(false);
        }
    }

    private void updateApp(Context ctx, String appName, UpgradeInfo upgradeInfo) {
        // Bad input returns before any listener is registered or any event is posted, so nothing
        // is shown to the user.
        if (TextUtils.isEmpty(appName) || upgradeInfo == null || !upgradeInfo.isObjectValid()) {
            return;
        }

        // 清空升级标识
        Storage.clearCheckInfo(ctx);

        // 注册监听事件
        // 进度显示
        EventBus eb = EventBus.getDefault();

        // 状态提示
        UpdateStatusTip ust = new UpdateStatusTip(ctx);
        // Both listeners are registered before the first post. Every later return goes through
        // postEvent or unRegisterHelper to remove them again.
        ust.registerEvent(eb);

        // 进度条
        DownloadProgress dp = new DownloadProgress(this, appName);
        dp.registerEvent(eb);
        // A plain Downloaded event with its default status is posted before the storage check, so
        // the progress display starts at once.
        eb.post(new DownloadProgress.Downloaded());

        // 判断sd卡能否进行写操作
        if (!Utils.isExternalStorageWriteable()) {
            // Every failure uses the same order: failedProcess posts a failed Downloaded, then
            // postEvent posts the status and unregisters. Unregistering last lets both listeners
            // still receive the status.
            failedProcess(eb, upgradeInfo.isForce());
            postEvent(eb, UpdateStatus.EXTERNAL_STORAGE_NOT_WRITEABLE, dp, ust);
            return;
        }

        // 获取缓存目录
        File fCacheDir = getUpgradeCacheDir();

        // 下载升级文件
        UpgradeInterface.DownloadFileResult downloadResult = (new UpgradeImpl())
                .downloadUpgradeFile(fCacheDir.getAbsolutePath(), upgradeInfo, eb);
        // A null result and a result that reports itself invalid are both treated as a download
        // failure.
        if (downloadResult == null || !downloadResult.isObjectValid()) {
            failedProcess(eb, upgradeInfo.isForce());
            postEvent(eb, UpdateStatus.DOWNLOAD_FAILED, dp, ust);
            return;
        }
        String downloadFilePath = downloadResult.getFilePath();
        String newVersionApkPath; // 最新的APK安装包的路径

        // In a patch update, the downloaded file is a patch and not an APK. The full APK has to be
        // rebuilt from the installed one.
        if (!downloadResult.isFullPackage()) {// 合并文件
            DownloadProgress.Downloaded merging = new DownloadProgress.Downloaded();
            merging.setMergeStatus();
            eb.post(merging);
            // 是否存在已安装在手机的apk
            String installedApkPath = Utils.getInstalledApkPath(ctx);
            if (TextUtils.isEmpty(installedApkPath)) {
                failedProcess(eb, upgradeInfo.isForce());
                postEvent(eb, UpdateStatus.SRC_APK_NOT_FOUND, dp, ust);
                return;
            }

            // copy apk文件到缓存目录
            File installedApk = new File(installedApkPath);
            // The copy of the installed APK keeps its file name inside the cache folder. Any file
            // left there from an earlier run is deleted first.
            File oldApkPath = new File(fCacheDir, installedApk.getName());
            oldApkPath.delete();

            try {
                Utils.copyFile(installedApk, oldApkPath, true);
            } catch (IOException e) {
                failedProcess(eb, upgradeInfo.isForce());
                postEvent(eb, UpdateStatus.COPY_FILE_FAILED, dp, ust);
                return;
            }

            // 合并新的apk
            String fullPackageMd5 = upgradeInfo.getFullPackageInfo().getPackageMd5();
            // The merged APK is named after the expected full-package MD5, so its path is fixed
            // before the patch is applied.
            File newApkPath = new File(fCacheDir, fullPackageMd5);
            newApkPath.delete();


            // 下载的patch文件
            File patchPath = new File(downloadFilePath);
            try {
                // Any exception from applying the patch counts as a failure. Both the patch and
                // the copied old APK are then removed.
                ApplyPatch.applyPatch(oldApkPath.getAbsolutePath(), patchPath.getAbsolutePath(),
                        newApkPath.getAbsolutePath());
            } catch (Exception e) {
                failedProcess(eb, upgradeInfo.isForce());
                postEvent(eb, UpdateStatus.APPLY_PATCH_FAILED, dp, ust);
                patchPath.delete();
                oldApkPath.delete();
                return;
            }
            // Once the merge succeeds, only the merged APK is still needed.
            patchPath.delete();
            oldApkPath.delete();

            String newFileMd5 = Utils.getFileMD5(newApkPath);
            // The check ignores case, so an upper-case and a lower-case hex digest of the same
            // bytes match. On a mismatch the merged file is deleted.
            if (!newFileMd5.equalsIgnoreCase(fullPackageMd5)) {
                failedProcess(eb, upgradeInfo.isForce());
                postEvent(eb, UpdateStatus.MD5_CHECK_FAILS, dp, ust);
                newApkPath.delete();
                return;
            }

            newVersionApkPath = newApkPath.getAbsolutePath();
        } else { // 全量升级
            String fullPackageMd5 = upgradeInfo.getFullPackageInfo().getPackageMd5();
            File fullApkPath = new File(downloadFilePath);
            String fullFileMd5 = Utils.getFileMD5(fullApkPath);
            // A null digest, for example from an unreadable file, is rejected the same way as a
            // wrong one.
            if (fullFileMd5 == null || !fullFileMd5.equalsIgnoreCase(fullPackageMd5)) {
                failedProcess(eb, upgradeInfo.isForce());
                postEvent(eb, UpdateStatus.MD5_CHECK_FAILS, dp, ust);
                fullApkPath.delete();
                return;
            }
            newVersionApkPath = downloadFilePath;
        }
        // 清除缓存中的其它文件
        File[] files = fCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only regular files are deleted, and the new APK is kept by comparing absolute
                // paths without regard to case. Subfolders are left alone.
                if (f.isFile() && !newVersionApkPath.equalsIgnoreCase(f.getAbsolutePath())) {
                    f.delete();
                }
            }
        }
        DownloadProgress.Downloaded clear = new DownloadProgress.Downloaded();
        clear.setClearStatus();
        eb.post(clear);
        // Listeners are removed before the installer starts, because installApk ends this method.
        unRegisterHelper(eb, dp, ust);

        // 安装新文件
        installApk(newVersionApkPath);
    }

    private void postEvent(EventBus eb, UpdateStatus status, DownloadProgress dp, UpdateStatusTip ust) {
        eb.post(status);
        unRegisterHelper(eb, dp, ust);
    }

    private void unRegisterHelper(EventBus eb, DownloadProgress dp, UpdateStatusTip ust) {
        dp.unRegisterEvent(eb);
        ust.unRegisterEvent(eb);
    }

    /**
     * Posts the failed Downloaded event but does not unregister the listeners, so every caller
     * follows it with postEvent.
     */
    private void failedProcess(EventBus eb, boolean isForce) {
        if (isForce) {   // 强制更新失败
            // 更新检查时间为未检测状态
            Storage.saveAutoCheckCtrl(this, -1L);
        }

        // 升级失败
        DownloadProgress.Downloaded failed = new DownloadProgress.Downloaded();
        failed.setFailedStatus();
        eb.post(failed);
    }

    private File getUpgradeCacheDir() {
        // Returns the folder <SD card cache dir>/upgrade and creates it if it does not exist.
        String strCacheDir = Utils.getSDCardCacheDir(this);
        File dir = new File(strCacheDir, "upgrade");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private void installApk(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
