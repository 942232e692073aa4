/*
 * Asks a new UpgradeImpl to check the version described by a CheckUpgradeParam and turns the
 * outcome into one int. The result is -1 for a failed check or any exception, 0 when no upgrade
 * info comes back, and otherwise the newest version code from that info.
 */
package com.nd.rj.common.incrementalupdates.process;

import android.content.Context;

import com.nd.rj.common.incrementalupdates.serverinterface.CheckUpgradeParam;
import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeImpl;
import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeInfo;
import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeInterface;
import com.nd.rj.common.incrementalupdates.utils.LogUtil;

public class UpgradeProcessManager {

    public static final String TAG = UpgradeProcessManager.class.getSimpleName();

    public static int getNewVersionCode(Context ctx, CheckUpgradeParam param) {
        int code = 0;
        try {
            UpgradeInterface mUpgradeInterface = new UpgradeImpl();
            UpgradeInterface.CheckVersionResult status = mUpgradeInterface.checkVersion(param);
            if (status != null)
                LogUtil.d(TAG,"CheckVersionResult:" + status.name());
            // The info is read from the same instance that checkVersion just ran on, and it is
            // fetched even when the check failed, though it is then ignored.
            UpgradeInfo uif = mUpgradeInterface.getUpgradeInfo();
            // A null status is not treated as failure: it skips the log and falls through to the
            // info check, so info reporting a newest code of 25 returns 25.
            if (status == UpgradeInterface.CheckVersionResult.CHECK_VERSION_FAILED) {
                code = -1;
            } else {
                if (uif == null) {
                    code = 0;
                } else {
                    code = uif.getNewestVersionCode();
                }
            }
        } catch (Exception e) {
            if (e != null) {
                // A thrown exception and a CHECK_VERSION_FAILED result both give -1, so callers
                // cannot tell them apart.
                code = -1;
                e.printStackTrace();
                LogUtil.d(TAG, "exp:" + e.getMessage());
            }
        }
        return  code;
    }
}
