/*
 * Connects an EventBus to the UI. Once registered for UpdateStatus events, each event arrives on
 * the main thread and is shown through UpdateStatus.showTip with the stored context. Register and
 * unregister with the same bus.
 */
package com.nd.rj.common.incrementalupdates;

import android.content.Context;

import de.greenrobot.event.EventBus;

/**
 * 在主线程中把升级状态提示给用户
 */
public class UpdateStatusTip {
    private Context mContext;

    public UpdateStatusTip(Context ctx) {
        mContext = ctx;
    }

    public void registerEvent(EventBus eb) {
        eb.register(this, UpdateStatus.class);
    }

    public void unRegisterEvent(EventBus eb) {
        eb.unregister(this, UpdateStatus.class);
    }

    public void onEventMainThread(UpdateStatus status) {
        UpdateStatus.showTip(mContext, status);
    }
}
