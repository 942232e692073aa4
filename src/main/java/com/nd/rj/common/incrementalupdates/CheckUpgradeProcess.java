/*
 * Callbacks for each outcome of an upgrade check, so the automatic and manual implementations can
 * react differently; getCheckUpgradeType tells the caller which mode an implementation belongs to.
 */
package com.nd.rj.common.incrementalupdates;

import android.content.Context;

import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeInfo;

public interface CheckUpgradeProcess {
    public void checkFailedProcess(Context ctx);

    public void offlineProcess(Context ctx);

    public void localVersionIsNewestProcess(Context ctx);

    public void newVersionAvailable(Context ctx, String appName, UpgradeInfo upgradeInfo);

    public void externalStorageNotWriteableProcess(Context ctx);

    public void isUpdatingProcess(Context ctx);

    public UpgradeManager.CheckUpgradeType getCheckUpgradeType();

    public void networkErrorProcess(Context ctx);

    public void urlErrorProcess(Context ctx);

}
