/*
 * Coordinates upgrade checks: it refuses to run inside the ":upgrade" process, picks a manual or
 * automatic result handler, and checks storage, parameters, the updating flag and a running update
 * service. When those pass, it runs a background version query and turns the answer into handler
 * callbacks, a forced-upgrade dialog and an EventBus notice. All state is static and shared: an
 * atomic updating flag, the cached MD5 of the installed APK, the last has-new-version result, and
 * one pending delayed re-check on a single-thread scheduler. A call that gets past the early
 * returns replaces that re-check with an automatic check one hour later.
 */
package com.nd.rj.common.incrementalupdates;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.rj.common.incrementalupdates.activity.ForceUpgradeInterceptDialogActivity;
import com.nd.rj.common.incrementalupdates.aidl.UpdateServiceState;
import com.nd.rj.common.incrementalupdates.serverinterface.CheckUpgradeParam;
import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeImpl;
import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeInfo;
import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeInterface;
import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeInterface.CheckVersionResult;
import com.nd.rj.common.incrementalupdates.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpgradeManager
{
    public static final String TAG = UpgradeManager.class.getSimpleName();

    /**
     * Posted on the default EventBus only after a newest, new-version or forced-upgrade result.
     * Failures and network errors post nothing.
     */
    public static final String NOTIFY_CHECK_UPGRADE_RESULT =
            "notify_check_upgrade_result";

    // 自动检测的最小间隔（毫秒）
    private static final long AUTO_CHECK_INTERVAL = 3000000l;
    /**
     * CheckVersionTask sets this to true before its background work and back to false when it
     * finishes. Both check methods treat true as "downloading or installing" and stop with
     * isUpdatingProcess.
     */
    private static final AtomicBoolean sIsUpdating = new AtomicBoolean(false);
    /**
     * Runs only the delayed automatic re-check. sSF holds the task that is currently pending on
     * it.
     */
    private static final ScheduledExecutorService sSES = Executors
            .newSingleThreadScheduledExecutor();
    private static ExitSoftwareInterface sExitSoft;
    /**
     * Written only in CheckVersionTask.onPostExecute. A failed or network-error check leaves the
     * previous value in place.
     */
    private static boolean sHasNewVersion = false;
    private static ScheduledFuture<?> sSF;
    /**
     * MD5 of the installed APK. Reads and writes hold the class lock, and once set, later checks
     * send it without hashing the file again.
     */
    private static String sCachedCurMd5;
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };

    public static boolean isUpdating()
    {
        return sIsUpdating.get();
    }

    public static void setUpdateState(boolean state)
    {
        sIsUpdating.set(state);
    }

    public static void cacheCurMd5(String curMd5) {
        synchronized (UpgradeManager.class) {
            sCachedCurMd5 = curMd5;
        }
    }

    public static String getCachedCurMd5() {
        synchronized (UpgradeManager.class) {
            return sCachedCurMd5;
        }
    }

    /**
     * 检测是否有新版本
     *
     * @deprecated 使用 {@link #hasNewVersion(Context)}
     */
    @Deprecated
    public static boolean hasNewVersion()
    {
        return sHasNewVersion;
    }

    public static boolean hasNewVersion(Context ctx)
    {
        // Falls back to the stored check result when the in-memory flag is false. For example, a
        // stored version code of 42 against an installed 41 gives true, while no stored info gives
        // false.
        if (!sHasNewVersion) {
            // 比较已保存的检测结果与当前安装的版本号
            int curCode = Utils.getVersionCode(ctx);
            Storage.CheckInfo ci = Storage.getCheckInfo(ctx);
            return ci != null && ci.mVersionCode > curCode;
        }
        return true;
    }

    public static void setExitSoftInterface(ExitSoftwareInterface ei)
    {
        sExitSoft = ei;
    }

    public static void exitSoft()
    {
        // Does nothing when no callback has been registered.
        if (sExitSoft != null)
            sExitSoft.exitSoftware();
    }

    /**
     * 在启动软件时调用。返回true时程序才会启动，否则无法启动程序
     *
     * @param ctx
     */
    public static boolean allowLaunchApp(Context ctx)
    {
        long forceTime = Storage.getForceUpdateTime(ctx);
        // -1 means no forced update is pending. If the marker was stored at T, a call at T+2000 ms
        // refuses the launch and resets the marker, so the next attempt succeeds. A call at T+4000
        // ms allows the launch but leaves the marker in place.
        if (forceTime != -1l
                && System.currentTimeMillis() - forceTime < 3500L)
        {
            Storage.setForceUpdateTime(ctx, -1l);
            return false;
        }
        return true;
    }

    public static void checkUpgrade(final Context ctx, CheckUpgradeType checkUpgradeType,
                                    final CheckUpgradeParam param)
    {
        //如果是在IncrementalUpdatesService执行此方法的话，直接跳过不执行
        String upgradeServiceProcessName =
                ctx.getApplicationInfo().packageName + ":upgrade";
        // An empty name, returned when this pid is not listed, never matches, so the check
        // continues.
        String curProcessName = getCurPorcessName(ctx);
        if (curProcessName.equalsIgnoreCase(upgradeServiceProcessName)) {
            LogUtil.d(TAG, "  curProcessName.equalsIgnoreCase(upgradeServiceProcessName) = true");
            return;
        }

        if (checkUpgradeType == null) {
            return;
        }
        // MANUAL_CHECK gets the manual handler and any other non-null type gets the automatic one.
        // The handler decides how each outcome is shown.
        CheckUpgradeProcess checkUpgradeProcess = null;
        if (checkUpgradeType == CheckUpgradeType.MANUAL_CHECK) {
            checkUpgradeProcess = new ManualCheckUpgradeProcess();
        }
        else {
            LogUtil.d(TAG, "  new AutoCheckUpgradeProcess()");
            checkUpgradeProcess = new AutoCheckUpgradeProcess();
        }

        // Here storage is checked before the parameters and the updating flag.
        // checkUpgradeWithOutTips checks the updating flag first.
        if (!Utils.isExternalStorageWriteable()) {
            checkUpgradeProcess.externalStorageNotWriteableProcess(ctx);
            return;
        }

        //参数无效时，直接结束方法，根据获取更新方式执行对应Process。
        if (param == null || !param.isObjectValid()) {
            checkUpgradeProcess.checkFailedProcess(ctx);
            return;
        }

        if (isUpdating()) { //下载或者安装中
            checkUpgradeProcess.isUpdatingProcess(ctx);
            return;
        }
        else {
            //判断强制升级拦截服务是否存在
            if (isUpgradeServiceExist(ctx, IncrementalUpdatesService.class)) {
                //下载中 ，显示toast正在下载
                //强制升级中，根据网络状态执行拦截或者错误通知
                if (isUpgradeServiceRunning(ctx, IncrementalUpdatesService.class, checkUpgradeProcess)) {
                    // isUpgradeServiceRunning returns true as soon as bindService does not throw,
                    // before any answer arrives. The handler reaction then comes later from the
                    // connection callback, and no version check or re-check is started on this
                    // path.
                    return;
                }
            }

            // The online and offline paths both fall through to rescheduling below. Only the early
            // returns skip it.
            if (Utils.isOnline(ctx)) {
                new CheckVersionTask(ctx, param.getAppName(), checkUpgradeProcess).execute(param);
            } else {
                checkUpgradeProcess.offlineProcess(ctx);
            }
        }

        // The previous pending re-check is cancelled, with interrupt, so only the newest one
        // remains.
        if (sSF != null) {
            sSF.cancel(true);
            sSF = null;
        }

        //以静默的方式自动执行检查
        sSF = sSES.schedule(new Runnable() {
            @Override
            public void run() {
                checkUpgrade(ctx.getApplicationContext(),
                        CheckUpgradeType.AUTO_CHECK,
                        param);
            }
        }, 3600L, TimeUnit.SECONDS);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because ctx may be a service or application context. If the
     * activity cannot be found, a long toast ("forced upgrade in progress") is shown instead, and
     * other exceptions are only printed.
     */
    private static void showForceUpdateInterceptDialog(Context ctx) {
        // 开启弹出框页面提醒强制升级进行中
        try {
            Intent intent = new Intent(ctx, ForceUpgradeInterceptDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(ctx, "目前正在强制升级中.....", Toast.LENGTH_LONG).show();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前进程名称
     *
     * @param ctx
     * @return  进程名称
     */
    private static String getCurPorcessName(Context ctx) {
        // Finds this process's name by matching its pid in the running-process list, and returns
        // "" when there is no match.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) ctx.
                getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * Same flow as checkUpgrade, but it does not query the update service. It also tests the
     * updating flag before the storage and parameter checks.
     */
    public static void checkUpgradeWithOutTips(final Context ctx, CheckUpgradeType checkUpgradeType,
                                    final CheckUpgradeParam param) {
        //如果是在IncrementalUpdatesService执行此方法的话，直接跳过不执行
        String upgradeServiceProcessName =
                ctx.getApplicationInfo().packageName+":upgrade";
        String curProcessName = getCurPorcessName(ctx);
        if (curProcessName.equalsIgnoreCase(upgradeServiceProcessName)) {
            LogUtil.d(TAG, "  curProcessName.equalsIgnoreCase(upgradeServiceProcessName) = true");
            return;
        }

        if (checkUpgradeType == null) {
            return;
        }
        CheckUpgradeProcess checkUpgradeProcess = null;
        if (checkUpgradeType == CheckUpgradeType.MANUAL_CHECK) {
            checkUpgradeProcess = new ManualCheckUpgradeProcess();
        }
        else {
            LogUtil.d(TAG, "  new AutoCheckUpgradeProcess()");
            checkUpgradeProcess = new AutoCheckUpgradeProcess();
        }
        //当前正在下载之中
        if ( isUpdating() ) {
            checkUpgradeProcess.isUpdatingProcess(ctx);
            return;
        }

        if (!Utils.isExternalStorageWriteable()) {
            // 检测SD卡是否可用
            checkUpgradeProcess.externalStorageNotWriteableProcess(ctx);
            return;
        }

        //参数无效时，直接结束方法，根据获取更新方式执行对应Process。
        if (param == null || !param.isObjectValid()) {
            checkUpgradeProcess.checkFailedProcess(ctx);
            return;
        }

        if (Utils.isOnline(ctx)) { //有网络
            new CheckVersionTask(ctx, param.getAppName(), checkUpgradeProcess).execute(param);
        }
        else { //没有网络
          checkUpgradeProcess.offlineProcess(ctx);
        }

        // Same replace-then-schedule step as in checkUpgrade, so both entry points share the
        // single pending re-check.
        if (sSF != null) {
            sSF.cancel(true);
            sSF = null;
        }

        //以静默的方式自动执行检查
        sSF = sSES.schedule(new Runnable() {
            @Override
            public void run() {
                checkUpgrade(ctx.getApplicationContext(),
                        CheckUpgradeType.AUTO_CHECK,
                        param);
            }
        }, 3600L, TimeUnit.SECONDS);
        }

    /**
     * Returns whether bindService threw, not what the service reports. The answer arrives
     * asynchronously: a forced update shows the intercept dialog when online or calls
     * offlineProcess when offline, and any other state calls isUpdatingProcess.
     */
    private static boolean isUpgradeServiceRunning(final Context ctx, Class<?> serviceClass,
                                                   final CheckUpgradeProcess process) {
        try {
            Intent bindIntent = new Intent(ctx, IncrementalUpdatesService.class);
            ctx.bindService(bindIntent, new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName arg0) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    if (service != null) {
                        UpdateServiceState updateServiceState = UpdateServiceState.Stub.asInterface(service);
                        try {
                            if (updateServiceState.isForceUpdate()) { //服务强制更新
                                if (Utils.isOnline(ctx)) {
                                    LogUtil.d("test", "服务强制升级，有网络");
                                   showForceUpdateInterceptDialog(ctx);
                                }
                                else {
                                    LogUtil.d("test", "服务强制升级，没有网络");
                                    process.offlineProcess(ctx);
                                }
                            } else {    //没有强制升级，正在下载中
                                LogUtil.d("test", "服务非强制升级，正在更新中");
                                process.isUpdatingProcess(ctx);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace(); //服务出错
                        }
                    }
                    // Unbinding here makes the binding a one-shot query. It also runs when the
                    // binder is null or the remote call failed.
                    ctx.unbindService(this); //查询完成，解除绑定
                }
            }, Context.BIND_AUTO_CREATE);
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 用于判断服务是否运行.
     */
    private static boolean isUpgradeServiceExist(Context ctx, Class<?> serviceClass) {
        // Matches the class name against every running service. Any exception, such as a null
        // list, yields false.
        List<ActivityManager.RunningServiceInfo> serviceList = null;
        try {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            serviceList = am.getRunningServices(Integer.MAX_VALUE);    //MAX_VALUE 表示尽可能多的获取后台服务信息
            Iterator<ActivityManager.RunningServiceInfo> itr = serviceList.iterator();
            ActivityManager.RunningServiceInfo service;

            while (itr.hasNext()) {
                service = itr.next();
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The dialog activity reads the "app_name" and "update_info" extras. The new-task flag lets
     * non-activity contexts start it.
     */
    public static void popupUpgradeDialog(Context ctx, String appName, UpgradeInfo updateInfo)
    {
        // 显示升级提示框
        Intent intent = new Intent(ctx, UpgradeDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("app_name", appName);
        intent.putExtra("update_info", updateInfo);
        ctx.startActivity(intent);
    }

    public enum CheckUpgradeType{
        AUTO_CHECK,
        MANUAL_CHECK
    }

    /**
     * One-shot task: the caller builds a new instance per check and passes the param as the only
     * argument. The result is handled on the UI thread.
     */
    private static class CheckVersionTask
            extends AsyncTask<CheckUpgradeParam, Void, CheckVersionResult>
    {
        private String mAppName;
        private UpgradeInterface mUpgradeInterface;
        private Context mCtx;
        private CheckUpgradeProcess mCheckResultProcess;

        CheckVersionTask(Context ctx, String appName, CheckUpgradeProcess result) {
            mCtx = ctx;
            mAppName = appName;
            mCheckResultProcess = result;
        }

        @Override
        protected void onPreExecute()
        {
            // Set on the UI thread before the background work, so a second check started meanwhile
            // sees an update in progress.
            UpgradeManager.setUpdateState(true);
        }

        @Override
        protected CheckVersionResult doInBackground(CheckUpgradeParam... params)
        {
            // A skipped check is reported as LOCAL_VERSION_IS_NEWEST. That resets sHasNewVersion
            // to false and calls localVersionIsNewestProcess.
            if (!isNeedCheck(mCtx, mCheckResultProcess.getCheckUpgradeType())) {
                LogUtil.d(TAG,"justin !isNeedCheck() == true ");
                return CheckVersionResult.LOCAL_VERSION_IS_NEWEST;
            }
            // With a cached MD5 this makes one request that includes it. Without one, the first
            // request goes without an MD5, and only if it reports a new version is the APK hashed
            // and the query repeated with the MD5. Only params[0] is used.
            CheckVersionResult checkVersionResult = null;
            mUpgradeInterface = new UpgradeImpl();

            // 有缓存的 MD5 时直接带上；否则有新版本时再计算 MD5 重新检测
            String cachedCurMd5 = getCachedCurMd5();
            if (!TextUtils.isEmpty(cachedCurMd5)) {
                params[0].setCurMd5(cachedCurMd5);
                checkVersionResult = mUpgradeInterface.checkVersion(params[0]);
            }
            else {
                checkVersionResult = mUpgradeInterface.checkVersion(params[0]);
                if (CheckVersionResult.hasNewVersion(checkVersionResult)) {
                    String curMd5 = calcCurVersionMd5(mCtx);
                    if (!TextUtils.isEmpty(curMd5)) {
                        params[0].setCurMd5(curMd5);
                        checkVersionResult = mUpgradeInterface.checkVersion(params[0]);
                    }
                }
            }

            return checkVersionResult;
        }

        /**
         * Returns the cached MD5 or hashes the installed APK. It returns "" when native patching
         * is unavailable, the APK path is empty or hashing yields nothing, and only a successful
         * hash is cached.
         */
        private String calcCurVersionMd5(final Context ctx) {
            String curMd5 = getCachedCurMd5();
            if (TextUtils.isEmpty(curMd5)) {
                if (!ApplyPatch.canUseNative()) {
                    return "";
                }

                String installedApkPath = Utils.getInstalledApkPath(ctx);
                if (TextUtils.isEmpty(installedApkPath)) {
                    return "";
                }
                File curApk = new File(installedApkPath);
                curMd5 = Utils.getFileMD5(curApk);
                if (TextUtils.isEmpty(curMd5)) {
                    return "";
                }
                // 此处避免再次计算 MD5
                cacheCurMd5(curMd5);
            }
            return curMd5;
        }

        @Override
        protected void onPostExecute(CheckVersionResult result)
        {
            // Cleared before the callbacks run, so a handler that starts another check is not
            // blocked by the flag.
            UpgradeManager.setUpdateState(false); //非下载中
            // Any result not matched below, such as null, falls through with no callback, no event
            // and no change to sHasNewVersion.
            if (result == CheckVersionResult.LOCAL_VERSION_IS_NEWEST)
            {
                sHasNewVersion = false;
                notifyCheckUpgradeResult();
                mCheckResultProcess.localVersionIsNewestProcess(mCtx);
            }
            else if (result == CheckVersionResult.NEW_VERSION_AVAILABLE)
            {
                sHasNewVersion = true;
                notifyCheckUpgradeResult();
                mCheckResultProcess.newVersionAvailable(mCtx, mAppName, mUpgradeInterface.getUpgradeInfo());
            }
            else if (result == CheckVersionResult.FORCED_UPGRADE) {
                //强制升级，开启升级弹窗页面
                sHasNewVersion = true;
                notifyCheckUpgradeResult();
                // A forced upgrade skips the handler and opens the upgrade dialog directly, for
                // manual and automatic checks alike.
                popupUpgradeDialog(mCtx, mAppName, mUpgradeInterface.getUpgradeInfo());
            }
            else if (result == CheckVersionResult.CHECK_VERSION_FAILED) {
                // Failure and network-error results change neither sHasNewVersion nor post the
                // EventBus notice.
                mCheckResultProcess.checkFailedProcess(mCtx);
            }
            else if (result == CheckVersionResult.NETWORK_ERROR) {
                mCheckResultProcess.networkErrorProcess(mCtx);
            }
        }

        private void notifyCheckUpgradeResult() {
            EventBus.getDefault().post(NOTIFY_CHECK_UPGRADE_RESULT);
        }

        /**
         * Manual checks always run. Automatic ones run when no time is stored (-1) or more than
         * AUTO_CHECK_INTERVAL (50 min) has passed. With a last check at T, a run at T+40 min gives
         * 2,400,000 ms, which is not above 3,000,000, so it is skipped; at T+51 min, 3,060,000 ms
         * runs, and exactly 50 minutes is skipped.
         */
        private boolean isNeedCheck(Context ctx, CheckUpgradeType checkUpgradeType) {
            long curTime = System.currentTimeMillis();
            boolean isNeedCheck;
            if (checkUpgradeType == CheckUpgradeType.MANUAL_CHECK) {
                isNeedCheck = true;
            }
            else {
                long checkTime = Storage.getAutoCheckCtrl(ctx);
                LogUtil.d(TAG, "justin checkTime" + checkTime);
                if (checkTime==-1) {
                    isNeedCheck = true;
                }
                else {
                    LogUtil.d(TAG,"justin (curTime - checkTime)="+(curTime-checkTime));
                    if (curTime-checkTime>AUTO_CHECK_INTERVAL) {
                        isNeedCheck = true;
                    }
                    else {
                        isNeedCheck = false;
                    }
                }
            }
            if (isNeedCheck)
            {
                LogUtil.d(TAG,"justin isNeedCheck = true ; curTime="+curTime);
                // Any check that goes ahead, manual ones included, stores now, which restarts the
                // 50-minute window for automatic checks.
                Storage.saveAutoCheckCtrl(ctx, curTime);
            }
            return isNeedCheck;
        }
    }
}
