/*
 * Refreshes the user's blacklist from the network in the background.
 */
package com.nd.android.u.contact.business.backgroundRable;

import android.util.Log;

import com.common.android.utils.concurrent.NdAbstractTask;
import com.nd.android.u.contact.business.OapUserManager;

public class UpdateBlackListRable extends NdAbstractTask {

    @Override
    public final void run() {
        OapUserManager.getInstance().updateMyBlackListFromNet();
        // Thread.interrupted also clears the interrupt flag; an interruption is only logged.
        if (Thread.interrupted()) {
            Log.e("DYF", "UpdateBlackListRable interrupted");
        }
    }
}
