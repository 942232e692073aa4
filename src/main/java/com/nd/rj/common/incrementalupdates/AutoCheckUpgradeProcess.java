/*
 * Decides, when an automatic check finds a newer version, whether to show the upgrade dialog now,
 * limiting repeat prompts for the same version to once a week by using the check record kept by
 * Storage. Every other outcome of an automatic check is silent, because those callbacks do
 * nothing.
 */
package com.nd.rj.common.incrementalupdates;

import android.content.Context;

import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeInfo;

public class AutoCheckUpgradeProcess implements CheckUpgradeProcess {
    /**
     * One week in milliseconds: 7*24*60*60*1000 = 604,800,000.
     */
    private static final long CHECK_INTERVAL = 7 * 24 * 60 * 60 * 1000L;

    public void checkFailedProcess(Context ctx) {
    }

    public void offlineProcess(Context ctx) {
    }

    public void localVersionIsNewestProcess(Context ctx) {
    }

    public void newVersionAvailable(Context ctx, String appName, UpgradeInfo upgradeInfo) {
        // 取出当前保存的信息
        int newestVersionCode = upgradeInfo.getNewestVersionCode();
        Storage.CheckInfo checkInfo = Storage.getCheckInfo(ctx);
        boolean show = false;

        // With a valid record, a higher version always shows the dialog, the same version shows it
        // again only once more than a week has passed since the recorded check time, and a lower
        // version never shows it.
        if (checkInfo.isObjectValid()) {
            if (newestVersionCode > checkInfo.mVersionCode) {
                show = true;
            } else if (newestVersionCode == checkInfo.mVersionCode) {
                long now = System.currentTimeMillis();

                // 对应版本升级提示是否过了一个周期
                if (now - checkInfo.mCheckTime > CHECK_INTERVAL) {
                    show = true;
                }
            }
            if (show) {
                Storage.clearCheckInfo(ctx);
                UpgradeManager.popupUpgradeDialog(ctx, appName, upgradeInfo);
            }
        } else {
            checkInfo.mVersionCode = newestVersionCode;
            checkInfo.mCheckTime = System.currentTimeMillis();
            Storage.saveCheckInfo(ctx, checkInfo);
            UpgradeManager.popupUpgradeDialog(ctx, appName, upgradeInfo);
        }
    }

    public void externalStorageNotWriteableProcess(Context ctx) {
    }

    public void isUpdatingProcess(Context ctx) {
    }

    public UpgradeManager.CheckUpgradeType getCheckUpgradeType() {
        return UpgradeManager.CheckUpgradeType.AUTO_CHECK;
    }

    public void networkErrorProcess(Context ctx) {
    }

    public void urlErrorProcess(Context ctx) {
    }
}
