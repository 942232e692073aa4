/*
 * Handles the results of a check the user asked for. Every outcome shows a tip through
 * UpdateStatus, and a new version always pops the upgrade dialog without the weekly limit that the
 * automatic process applies.
 */
package com.nd.rj.common.incrementalupdates;

import android.content.Context;

import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeInfo;

public class ManualCheckUpgradeProcess implements CheckUpgradeProcess {

    public void checkFailedProcess(Context ctx) {
        UpdateStatus.showTip(ctx, UpdateStatus.CHECK_VERSION_FAILED);
    }

    public void offlineProcess(Context ctx) {
        UpdateStatus.showTip(ctx, UpdateStatus.OFF_LINE);
    }

    public void localVersionIsNewestProcess(Context ctx) {
        UpdateStatus.showTip(ctx, UpdateStatus.LATEST_VERSION);
    }

    public void newVersionAvailable(Context ctx, String appName, UpgradeInfo upgradeInfo) {
        // Unlike the automatic process, nothing is read from or saved to Storage here, so repeated
        // manual checks keep showing the dialog.
        UpgradeManager.popupUpgradeDialog(ctx, appName, upgradeInfo);
    }

    public void externalStorageNotWriteableProcess(Context ctx) {
        UpdateStatus.showTip(ctx, UpdateStatus.EXTERNAL_STORAGE_NOT_WRITEABLE);
    }

    public void isUpdatingProcess(Context ctx) {
        UpdateStatus.showTip(ctx, UpdateStatus.UPDATING);
    }

    public UpgradeManager.CheckUpgradeType getCheckUpgradeType() {
        return UpgradeManager.CheckUpgradeType.MANUAL_CHECK;
    }

    public void networkErrorProcess(Context ctx) {
        UpdateStatus.showTip(ctx, UpdateStatus.NETWORK_ERROR);
    }

    public void urlErrorProcess(Context ctx) {
        UpdateStatus.showTip(ctx, UpdateStatus.CHECK_URL_ERROR);
    }
}
